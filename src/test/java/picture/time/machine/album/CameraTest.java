/*
 * Drives the camera screens under Robolectric with native graphics, checking what the user sees
 * and what ends up in the camera preferences and the album folder. Each test first grants or
 * withholds camera and all-files access, then opens CameraActivity directly or reaches it from
 * MainActivity. It clicks views by id or by visible text and waits on the main looper through
 * TestSupport. clickText and find are package-visible static helpers for clicking by text in
 * dialogs, popups and empty views.
 */
package picture.time.machine.album;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUIEmptyView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import picture.time.machine.album.activity.CameraActivity;
import picture.time.machine.album.activity.MainActivity;
import picture.time.machine.album.ad.AdActivity;
import picture.time.machine.album.ad.AdConfig;
import picture.time.machine.album.adapter.CameraFilterAdapter;

import time.machine.album.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AdConfig.adsPaused = false;
        AdActivity.initialAdAllowed = true;
    }

    private SharedPreferences prefs() {
        // The camera's settings file; the tests read camera_filter, camera_is_back,
        // camera_count_down and camera_size from it.
        return app.getSharedPreferences("sp_camear", 0);
    }

    private File[] album() {
        // listFiles returns null while the album folder does not exist, which counts here as an
        // empty album.
        File[] files = new File(App.getInstance().getImgPath2()).listFiles();
        return files == null ? new File[0] : files;
    }

    // all-files access through app ops (the host needs an external dir for Environment.isExternalStorageManager)
    static void storageManager(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("ext");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), on ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private void grant() {
        // Grants both kinds of access the preview needs; the permission test withholds the second
        // one itself.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        storageManager(true);
    }

    // Camera: camera tab preset (after the ad) opens the camera with that look; the shutter saves a photo with it into the album.
    @Test
    public void presetShotSavesPhotoWithLookIntoAlbum() {
        grant();
        // Gives runStartupAd a non-empty interstitial code id for the ad load that comes before
        // the camera opens.
        AdConfig.setInterstitialCodeId("ad");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.enableClicks();
        main.findViewById(R.id.tab2).performClick();
        main.findViewById(R.id.iv3).performClick();
        // Gives the startup ad flow 4 s of looper time before checking that an activity was
        // started.
        TestSupport.idle(4000);
        assertTrue(TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        CameraActivity camera = TestSupport.startNext(CameraActivity.class);
        // Tapping preset iv3 has already stored filter 3 by the time the camera screen is built.
        assertEquals(3, prefs().getInt("camera_filter", -1));
        TestSupport.idle(100);
        camera.findViewById(R.id.qib_take_photo).performClick();
        assertTrue(TestSupport.waitFor(camera::isFinishing));
        File[] files = album();
        assertEquals(1, files.length);
        Bitmap photo = BitmapFactory.decodeFile(files[0].getPath());
        // preset 3 is the black-and-white look: the generated colour frame comes out grey
        int p = photo.getPixel(photo.getWidth() / 8, photo.getHeight() / 8);
        assertEquals(Color.red(p), Color.green(p), 6);
        assertEquals(Color.green(p), Color.blue(p), 6);
    }

    /** Clicks the clickable view holding the given text under root (dialog actions, popup items, empty-view buttons). */
    static void clickText(View root, String text) {
        View v = find(root, text);
        // Fails with the text as its message when nothing under root shows that text. Otherwise it
        // climbs the parents up to the nearest view with a click listener, so a label inside a
        // clickable row clicks the row.
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        TestSupport.idle(500);
    }

    static View find(View v, String text) {
        // Searches depth-first in child order and returns the first TextView whose whole text
        // equals the argument; hidden views are searched too.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private CameraActivity openCamera() {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        TestSupport.idle(100);
        return camera;
    }

    // Camera branches: filter list / original kept in preferences, flash and side switch, 3 s countdown delaying the shot.
    @Test
    public void filterFlashSwitchAndCountdownShot() {
        grant();
        CameraActivity camera = openCamera();
        camera.findViewById(R.id.qib_filter).performClick();
        TestSupport.idle(100);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.cl_filter).getVisibility());
        RecyclerView list = camera.findViewById(R.id.recycler_camera_filter);
        // Picking list position 1 stores 1 and hides the check mark on the original entry.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, prefs().getInt("camera_filter", -1));
        assertEquals(View.GONE, camera.findViewById(R.id.qiv2_filter_original_check).getVisibility());
        // Choosing the original writes -1; reading with a default of 0 proves that -1 was written
        // rather than missing.
        camera.findViewById(R.id.qiv2_filter_original).performClick();
        assertEquals(-1, prefs().getInt("camera_filter", 0));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.qiv2_filter_original_check).getVisibility());
        View flash = camera.findViewById(R.id.qib_flash);
        // Turning the flash on selects its button and also closes the filter panel.
        flash.performClick();
        assertTrue(flash.isSelected());
        assertEquals(View.GONE, camera.findViewById(R.id.cl_filter).getVisibility());
        // Switching to the front camera turns the flash off and stores camera_is_back as false.
        camera.findViewById(R.id.qib_switch_camera).performClick();
        assertFalse(flash.isSelected());
        assertFalse(prefs().getBoolean("camera_is_back", true));
        camera.findViewById(R.id.qib_count_down).performClick();
        // One tap on the countdown button stores a 3 second countdown.
        assertEquals(3, prefs().getInt("camera_count_down", 0));
        TextView countdown = camera.findViewById(R.id.countdown_view);
        camera.findViewById(R.id.qib_take_photo).performClick();
        // 2.5 s into the 3 s countdown the label shows 1 and nothing has been saved yet; after the
        // shot the label returns to 3.
        TestSupport.idle(2500);
        assertEquals("1", countdown.getText().toString());
        assertEquals(0, album().length);
        assertTrue(TestSupport.waitFor(camera::isFinishing));
        assertEquals(1, album().length);
        assertEquals("3", countdown.getText().toString());
        // reopened: the countdown label comes back from the preferences
        countdown = openCamera().findViewById(R.id.countdown_view);
        assertEquals("3", countdown.getText().toString());
    }

    // Camera ratio popup: 3:4 / 1:1 / 9:16 set the container's dimension ratio, are kept, and 3:4 shapes the photo.
    @Test
    public void ratioPopupSetsContainerRatioAndIsKept() {
        grant();
        CameraActivity camera = openCamera();
        // Parallel arrays: clicking ratios[i] must set that dimension ratio and store saved[i], so
        // 1:1 stores 3, 9:16 stores 0 and 3:4 stores 2. Ending on 3:4 leaves it stored for the
        // reopened screen.
        String[] ratios = {"1:1", "9:16", "3:4"};
        int[] saved = {3, 0, 2};
        for (int i = 0; i < 3; i++) {
            camera.findViewById(R.id.qib_size).performClick();
            clickText(shadowOf(app).getLatestPopupWindow().getContentView().getRootView(), ratios[i]);
            assertEquals(ratios[i], ratio(camera));
            assertEquals(saved[i], prefs().getInt("camera_size", -1));
        }
        // Closed and reopened, so the 3:4 ratio can only come from the preferences.
        camera.finish();
        camera = openCamera();
        assertEquals("3:4", ratio(camera));
        View box = camera.findViewById(R.id.fl_camera_container);
        // The height must be four thirds of the width, e.g. 1080 wide gives 1440, within 2 px for
        // the container and 3 px for the decoded photo.
        assertEquals(box.getWidth() * 4 / 3f, box.getHeight(), 2);
        camera.findViewById(R.id.qib_take_photo).performClick();
        assertTrue(TestSupport.waitFor(camera::isFinishing));
        Bitmap photo = BitmapFactory.decodeFile(album()[0].getPath());
        assertEquals(photo.getWidth() * 4 / 3f, photo.getHeight(), 3);
    }

    private static String ratio(CameraActivity camera) {
        // Returns the ratio string ConstraintLayout applies to the preview container, e.g. "3:4".
        return ((ConstraintLayout.LayoutParams) camera.findViewById(R.id.fl_camera_container).getLayoutParams()).dimensionRatio;
    }

    // Camera permission prompt: without storage access the empty view offers the request; a refusal shows the
    // "go to settings" dialog, and coming back from settings with access builds the preview.
    @Test
    public void permissionPromptDeniedThenGrantedFromSettings() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The camera is granted but all-files access is refused, so the screen shows its empty
        // view instead of a preview.
        storageManager(false);
        CameraActivity camera = openCamera();
        QMUIEmptyView empty = camera.findViewById(R.id.empty_view);
        ViewGroup preview = camera.findViewById(R.id.fl_camera);
        assertTrue(empty.isShowing());
        clickText(empty, "去授权");
        ShadowActivity shadow = shadowOf(camera);
        Intent settings = shadow.getNextStartedActivityForResult().intent;
        // Returning without access leaves the preview empty and raises the go-to-settings dialog
        // that is clicked next.
        shadow.receiveResult(settings, Activity.RESULT_CANCELED, null);
        TestSupport.idle(500);
        assertEquals(0, preview.getChildCount());
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        ShadowActivity.IntentForResult details = shadow.getNextStartedActivityForResult();
        // Checks the request code the camera passes when the dialog's yes button starts the next
        // screen.
        assertEquals(1025, details.requestCode);
        storageManager(true);
        // Access is switched on before the result arrives, so the returning result builds exactly
        // one preview child.
        shadow.receiveResult(details.intent, Activity.RESULT_OK, null);
        TestSupport.idle(500);
        assertFalse(empty.isShowing());
        assertEquals(1, preview.getChildCount());
    }

    // Rule: SingleSelectAdapter.selectPosition bounds (camera filter list): same position and past the end refused.
    @Test
    public void selectPositionBounds() {
        // Created with -1, so no item starts out selected.
        CameraFilterAdapter adapter = new CameraFilterAdapter(-1);
        int n = adapter.getItemCount();
        // Trace with n items: -1 is refused because it is already the selection, and n is past the
        // end. n - 1 is accepted once and refused when repeated, and -1 is then accepted again and
        // clears the selection.
        assertFalse(adapter.selectPosition(-1));
        assertFalse(adapter.selectPosition(n));
        assertNull(adapter.getSelectedItem());
        assertTrue(adapter.selectPosition(n - 1));
        assertFalse(adapter.selectPosition(n - 1));
        assertEquals(adapter.getItem(n - 1), adapter.getSelectedItem());
        assertTrue(adapter.selectPosition(-1));
        assertNull(adapter.getSelectedItem());
    }
}
