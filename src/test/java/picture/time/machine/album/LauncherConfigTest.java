package picture.time.machine.album;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import picture.time.machine.album.activity.LauncherActivity;
import picture.time.machine.album.activity.MainActivity;
import picture.time.machine.album.ad.AdActivity;
import picture.time.machine.album.ad.AdConfig;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherConfigTest {

    // LauncherActivity's config rules: code != 200, null map, closeAd, status "0" + channel version "1.1", adMode and
    // vacation, adDelay minutes -> ms, zol / mode 3 off Huawei, no splash id => paused. The channel string is xiaomi,
    // so the Huawei branch (splash off) is not reachable without changing resources.
    @Test
    public void configAnswersSetPauseModeIntervalAndSplash() throws Exception {
        // Each top-level key is an app id that launch() stores; single quotes become double quotes
        // before serving.
        StringBuilder json = new StringBuilder("{'configs':{");
        // Arguments are code, closeAd, vacation and the optional obj map.
        cfg(json, "e1", 500, 1, 3, "{'adMode':'1','adDelay':'2'}");
        cfg(json, "e0", 500, 0, 3, "{'adMode':'1','adDelay':'2','zol':'1'}");
        cfg(json, "n1", 200, 1, 3, null);
        cfg(json, "n0", 200, 0, 3, null);
        cfg(json, "c1", 200, 1, 3, "{'status':'1','adMode':'4'}");
        cfg(json, "v11", 200, 0, 3, "{'status':'0','xiaomi':'1.1'}");
        cfg(json, "v10", 200, 0, 3, "{'status':'0','xiaomi':'1.0'}");
        cfg(json, "s11", 200, 0, 3, "{'status':'1','xiaomi':'1.1'}");
        // vacation is 4 here, so m9's invalid adMode is expected to fall back to 4.
        for (int i = 1; i <= 5; i++) cfg(json, "m" + i, 200, 0, 4, "{'adMode':'" + i + "'}");
        // adDelay '3' minutes becomes 3 × 60 × 1000 = 180000 ms.
        cfg(json, "m9", 200, 0, 4, "{'adMode':'9','adDelay':'3'}");
        cfg(json, "dx", 200, 0, 4, "{'adDelay':'x'}");
        cfg(json, "z", 200, 0, 4, "{'zol':'1','adMode':'1'}");
        // The package-name key answers the first-run request made by launch(null); its appName
        // becomes the stored app id.
        cfg(json, "time.machine.album", 200, 0, 4, "{'appName':'a1','adMode':'2'}");
        // The empty '-' entry absorbs the trailing comma that cfg() leaves after each entry.
        json.append("'-':{}},'policies':{}}");
        HttpServer server = TestSupport.startConfigServer(json.toString().replace('\'', '"'));
        try {
            // Values the config never sends, so a field left untouched is easy to tell apart.
            AdConfig.adMode = 7;
            AdActivity.adIntervalMillis = 5;
            AdConfig.splashEnabled = false;
            // code != 200: only closeAd decides the pause; mode, interval and splash flag stay
            AdConfig.adsPaused = false;
            launch("e1");
            assertTrue(AdConfig.adsPaused);
            launch("e0");
            assertFalse(AdConfig.adsPaused);
            assertEquals(7, AdConfig.adMode);
            assertEquals(5, AdActivity.adIntervalMillis);
            assertFalse(AdConfig.splashEnabled);
            // null map: the same
            launch("n1");
            assertTrue(AdConfig.adsPaused);
            launch("n0");
            assertFalse(AdConfig.adsPaused);
            assertEquals(7, AdConfig.adMode);
            // closeAd with a map pauses, the rest still applies
            launch("c1");
            assertTrue(AdConfig.adsPaused);
            assertEquals(4, AdConfig.adMode);
            // status "0" pauses only when this channel's version is "1.1"
            AdConfig.adsPaused = false;
            launch("v11");
            assertTrue(AdConfig.adsPaused);
            AdConfig.adsPaused = false;
            launch("v10");
            assertFalse(AdConfig.adsPaused);
            // No reset is needed: v10 left the pause cleared.
            launch("s11");
            assertFalse(AdConfig.adsPaused);
            // adMode "1".."5", else vacation; mode 3 keeps the splash on off Huawei
            for (int i = 1; i <= 5; i++) {
                AdConfig.splashEnabled = false;
                launch("m" + i);
                assertEquals(i, AdConfig.adMode);
                assertTrue(AdConfig.splashEnabled);
            }
            launch("m9");
            assertEquals(4, AdConfig.adMode);
            // adDelay in minutes; a non-number keeps the old interval
            assertEquals(180000, AdActivity.adIntervalMillis);
            launch("dx");
            assertEquals(180000, AdActivity.adIntervalMillis);
            // zol set: splash on off Huawei
            AdConfig.splashEnabled = false;
            launch("z");
            assertTrue(AdConfig.splashEnabled);
            // first run (no ids): ids stored from the answer; no splash id => ads paused
            AdConfig.setSplashCodeId(null);
            launch(null);
            assertEquals("a1", AdConfig.getAppId());
            assertEquals(2, AdConfig.adMode);
            assertTrue(AdConfig.adsPaused);
        } finally {
            server.stop(0);
        }
    }

    // Both config loaders try three times on errors, then go on to the main screen.
    @Test
    public void twoRetriesThenMainOnServerErrors() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // Bound to the port of album.baseUrl so the app's requests reach this server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1",
                URI.create(System.getProperty("album.baseUrl")).getPort()), 0);
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            // A length of -1 sends the 500 with no body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        server.start();
        try {
            AdConfig.adsPaused = false;
            AdConfig.setSplashCodeId(null);
            launch(null);
            // One try plus two retries: three requests from the first-run loader.
            assertEquals(3, hits.get());
            assertTrue(AdConfig.adsPaused);
            launch("a1");
            // The app-id loader adds three more, so six in all.
            assertEquals(6, hits.get());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Appends one "key":{...} entry, always followed by a comma.
     */
    private static void cfg(StringBuilder json, String key, int code, int closeAd, int vacation, String obj) {
        json.append("'").append(key).append("':{'code':").append(code).append(",'closeAd':").append(closeAd)
                .append(",'vacation':").append(vacation).append(obj == null ? "" : ",'obj':" + obj).append("},");
    }

    // Runs the launcher with the stored app id (null: none, so the first-run key is asked) until it opens main.
    private static void launch(String appId) {
        AdConfig.setAppId(appId);
        // With an app id, a splash id is stored too, so only the config decides the pause.
        if (appId != null) AdConfig.setSplashCodeId("887000001");
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // steps of half a second: the splash placeholder stays 3 s
        assertTrue(TestSupport.waitFor(() -> {
            // Runs 450 ms of looper time per poll.
            TestSupport.idle(450);
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        }));
        // Taken, not peeked, so the next launch's poll only sees its own start.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
