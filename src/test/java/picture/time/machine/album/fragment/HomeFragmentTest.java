/*
 * Drives MainActivity end to end under Robolectric with one picture in the public Pictures folder.
 * It checks that the home fragment's image buttons are the eight tool buttons in layout order,
 * then clicks each one. Each click must ask the picker for a result. The picked path must then
 * start PsActivity with that path and the button id as Type, and PsActivity in turn starts the
 * tool screen paired with the button. Only the first click meets the ad and the real picker grid;
 * later clicks get a hand-made picker result.
 */
package picture.time.machine.album.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.doris.media.picker.ui.MediaPickerActivity;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import picture.time.machine.album.TestSupport;
import picture.time.machine.album.activity.MainActivity;
import picture.time.machine.album.activity.PsActivity;
import picture.time.machine.album.activity.ps.*;
import picture.time.machine.album.ad.AdActivity;
import picture.time.machine.album.ad.AdConfig;

import time.machine.album.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeFragmentTest {

    // Home: each home button → start-up ad → picker → PsActivity(Path, Type) → that tool opened at once
    @Test
    public void homeButtonsOpenEditorWithTheirTool() throws Exception {
        // The picker stub lists the public Pictures and DCIM folders and tags each grid cell with
        // its path, so this returned path is what the first pass searches for.
        String img = TestSupport.writeImage(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "home.png", 120, 90, 0xFF40A060);
        AdConfig.adsPaused = false;
        AdActivity.initialAdAllowed = true;
        // The ad stubs fail any load with an empty code id, so a non-empty one is set before
        // MainActivity is built.
        AdConfig.setInterstitialCodeId("9");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Integer> ids = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) collectButtons(f.getView(), ids);
        }
        List<Integer> tools = Arrays.asList(R.id.qib_filter, R.id.qib_graffiti, R.id.qib_frame, R.id.qib_params,
                R.id.qib_superpose, R.id.qib_text, R.id.qib_rotate_crop, R.id.qib_mosaic);
        // Order matters: ids are gathered depth-first in child order, so a moved, missing or extra
        // button fails here.
        assertEquals(tools, ids);
        Class<?>[] screens = {FilterActivity.class, GraffitiActivity.class, FrameActivity.class, ParamsActivity.class,
                SuperposeActivity.class, TextActivity.class, RotateCropActivity.class, MosaicActivity.class};
        ShadowActivity home = shadowOf(main);
        for (int i = 0; i < 8; i++) {
            main.findViewById(tools.get(i)).performClick();
            TestSupport.idle(100);
            Intent pick;
            if (i == 0) {
                // the start-up ad comes first; the picker opens once it closes, and the user taps the picture there
                assertNull(home.peekNextStartedActivityForResult());
                // 4000 ms outlasts the 3000 ms placeholder ad timeout, so the ad closes by itself
                // and the picker request follows.
                TestSupport.idle(4000);
                pick = home.getNextStartedActivityForResult().intent;
                assertEquals(MediaPickerActivity.class.getName(), pick.getComponent().getClassName());
                MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, pick).setup().get();
                View grid = picker.findViewById(android.R.id.content);
                assertTrue(TestSupport.waitFor(() -> grid.findViewWithTag(img) != null));
                grid.findViewWithTag(img).performClick();
                // Activities built separately don't pass results to each other, so the picker's
                // result code and intent are handed back to MainActivity by hand.
                home.receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
                // With ads paused, every later click goes straight to the picker request, which
                // the else branch expects.
                AdConfig.adsPaused = true;
            } else {
                pick = home.getNextStartedActivityForResult().intent;
                // Answers with the same extra the picker stub puts on a tap.
                home.receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(MediaPickerActivity.EXTRA_PATH, img));
            }
            Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PsActivity.class.getName(), edit.getComponent().getClassName());
            assertEquals(img, edit.getStringExtra("Path"));
            // Type carries the clicked button's own id; 0 would mean the extra is missing.
            assertEquals((int) tools.get(i), edit.getIntExtra("Type", 0));
            PsActivity ps = Robolectric.buildActivity(PsActivity.class, edit).setup().get();
            assertTrue(TestSupport.waitFor(() -> ((ImageView) ps.findViewById(R.id.photo_view)).getDrawable() != null));
            // The first launch PsActivity records must be the tool screen at the same index as the
            // button.
            assertEquals(screens[i].getName(), shadowOf(ps).getNextStartedActivityForResult().intent.getComponent().getClassName());
        }
    }

    /**
     * A button is recorded without looking inside it, and other groups are searched child by
     * child. Any other view, including a null fragment view, adds nothing.
     */
    private static void collectButtons(View v, List<Integer> ids) {
        if (v instanceof QMUIAlphaImageButton) {
            ids.add(v.getId());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectButtons(((ViewGroup) v).getChildAt(i), ids);
            }
        }
    }
}
