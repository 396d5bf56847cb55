package picture.time.machine.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import configserver.ConfigServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: running the looper while background work finishes, the config server, images. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper (and its clock) in 50 ms steps until the condition holds; false after about 10 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        // 200 rounds of 50 ms advance the looper clock by 10 s, while the real sleeps add up to
        // only 2 s of wall time for background threads.
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // idleFor moves only the looper's clock, so this real pause is what lets work on
                // other threads progress.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last check, so a condition that became true during the final step still counts.
        return condition.getAsBoolean();
    }

    /**
     * ButterKnife's click debounce is a static flag re-enabled by a posted message; a test that ends right after a
     * bound click leaves it off for the next tests, so tests that click bound views turn it back on first.
     */
    public static void enableClicks() {
        try {
            // Must match the library's private static field name; if it is renamed, this fails
            // with an AssertionError instead of clicks being silently dropped.
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            // The receiver is null because the field is static.
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Advances the main looper's clock, running what falls due. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The config-server stand-in on the port of the album.baseUrl setting, serving the given data (JSON text). */
    public static HttpServer startConfigServer(String json) throws IOException {
        File data = File.createTempFile("config", ".json");
        Files.writeString(data.toPath(), json);
        // The app reaches the server through album.baseUrl, so only its port is used; a URL
        // without an explicit port yields -1.
        return ConfigServer.start(URI.create(System.getProperty("album.baseUrl")).getPort(), data);
    }

    /** Starts the activity the app last asked to start, as Android would. */
    public static <T extends Activity> T startNext(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        // setup() runs the full create-to-resume sequence with the app's own intent, so its extras
        // reach onCreate.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Writes a w x h PNG of one colour, with a black square in its top-left quarter, and returns its path. */
    public static String writeImage(File dir, String name, int w, int h, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The square is w/4 x h/4, e.g. 50 x 50 on a 200 x 200 picture, so the centre keeps the
        // colour and the corner shows orientation.
        for (int x = 0; x < w / 4; x++) {
            for (int y = 0; y < h / 4; y++) {
                bitmap.setPixel(x, y, Color.BLACK);
            }
        }
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so pixel checks and byte comparisons
            // see exactly what was drawn.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
