package picture.time.machine.album;

import android.app.Dialog;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import picture.time.machine.album.activity.LauncherActivity;
import picture.time.machine.album.activity.MainActivity;
import picture.time.machine.album.activity.StartActivity;
import picture.time.machine.album.ad.AdConfig;

import time.machine.album.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartFlowTest {

    /**
     * First start: consent dialog, agree, launcher with the stub config, splash, then main with
     * the config's app id.
     */
    @Test
    public void firstLaunchAsksConsentThenLauncherReachesMain() throws Exception {
        AdConfig.adsPaused = false;
        // The path is relative to the working directory the tests run from.
        HttpServer server = TestSupport.startConfigServer(new String(java.nio.file.Files.readAllBytes(new java.io.File("stubs/server/config.json").toPath())));
        try {
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.btn_privacy_agree).performClick();
            assertTrue(start.isFinishing());
            LauncherActivity launcher = TestSupport.startNext(LauncherActivity.class);
            assertTrue(TestSupport.waitFor(() -> launcher.findViewById(R.id.splash_container).getVisibility() == android.view.View.VISIBLE));
            // Runs the looper past the splash so the launcher moves on.
            TestSupport.idle(4000);
            assertTrue(TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
            MainActivity main = TestSupport.startNext(MainActivity.class);
            // The app id comes from the stub config.
            assertEquals("5188001", AdConfig.getAppId());
            assertFalse(AdConfig.adsPaused);
        } finally {
            server.stop(0);
        }
    }

    // Start: declining the consent only closes; after agreeing, a later start skips the dialog.
    @Test
    public void declineClosesAndLaterStartsSkipConsent() {
        StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog declined = ShadowDialog.getLatestDialog();
        declined.findViewById(R.id.btn_privacy_disagree).performClick();
        assertTrue(first.isFinishing());
        // Declining starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Robolectric.buildActivity(StartActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Consent was not given, so the second start shows a new dialog.
        assertNotSame(declined, dialog);
        dialog.findViewById(R.id.btn_privacy_agree).performClick();
        assertLauncherStarted();
        StartActivity later = Robolectric.buildActivity(StartActivity.class).setup().get();
        // After agreeing no dialog is created: the latest is still the old one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(later.isFinishing());
        assertLauncherStarted();
    }

    private static void assertLauncherStarted() {
        assertEquals(LauncherActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
