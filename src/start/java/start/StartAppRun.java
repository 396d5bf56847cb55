package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android would from the launcher icon: App is created from the manifest, the MAIN/LAUNCHER activity
 * is started, and every activity it starts in turn is started too. Each screen reached is written as a PNG under
 * target/screens and its visible texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppRun {
    /**
     * Numbering files in visit order gives names like 1-MainActivity.png, 2-....
     */
    private int screens;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first launcher activity declared for the package; this throws if none exists.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        Intent intent = launch.setClassName(app, info.activityInfo.name);
        while (intent != null) {
            // setup() takes the activity through create, start, resume and visible.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // The walk ends when a screen starts nothing within the wait.
            intent = null;
            // The app's flow may wait on the config server and on timers: run the looper for up to 10 s.
            for (int i = 0; i < 100 && intent == null; i++) {
                // 100 steps of 100 ms make 10 s of looper time; the real sleep lets background
                // threads such as the config server's reply run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                // Only one started activity is followed per screen.
                intent = shadowOf(app).getNextStartedActivity();
            }
            // The latest dialog may belong to an earlier screen, so it is only drawn if still
            // showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
            if (dialog != null && dialog.isShowing()) show(activity.getClass().getSimpleName() + "-dialog", dialog.getWindow().getDecorView());
        }
    }

    private void show(String name, View root) throws Exception {
        File file = new File("target/screens/" + (++screens) + "-" + name + ".png");
        file.getParentFile().mkdirs();
        // A view not yet laid out has size 0, and createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + " (" + file + ")");
        texts(root);
    }

    private void texts(View view) {
        // Invisible and gone subtrees are skipped along with their texts.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
        }
    }
}
