/*
 * Tests the works grid and its preview screen on real PNG files written into App's work folder. In
 * each test, CameraTest.storageManager is set first to refuse or grant storage access. Then the
 * screens are driven through clicks, through results passed in by hand and through waitFor,
 * because the grid loads its items asynchronously. Each work is given a modification time so that
 * the grid order is fixed.
 */
package picture.time.machine.album;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import picture.time.machine.album.activity.MainActivity;
import picture.time.machine.album.activity.MyWorkActivity;
import picture.time.machine.album.activity.PreviewWorkActivity;
import picture.time.machine.album.ad.AdConfig;

import time.machine.album.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWorkTest {

    /**
     * Writes a 40x60 red PNG and sets its modification time, so that each file has a known place
     * in the order.
     */
    private static File work(String name, long time) throws Exception {
        File f = new File(TestSupport.writeImage(new File(App.getInstance().getImgPath2()), name, 40, 60, Color.RED));
        f.setLastModified(time);
        return f;
    }

    /**
     * Reads the grid adapter's item count; waitFor polls it while loading finishes.
     */
    private static int count(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.recycler_work)).getAdapter().getItemCount();
    }

    // My works: settings row → my works grid of the album's works; tap → preview pager (previous/next), delete with
    // confirmation removes the file and the grid reloads.
    @Test
    public void worksGridPreviewAndDelete() throws Exception {
        AdConfig.adsPaused = true;
        CameraTest.storageManager(true);
        // 1,000,000 ms is older than 2,000,000 ms; deleting item 1 below removes this file, so the
        // grid lists the newest file first.
        File older = work("a.png", 1_000_000L);
        File newer = work("b.png", 2_000_000L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.enableClicks();
        main.findViewById(R.id.tab5).performClick();
        main.findViewById(R.id.myWork).performClick();
        MyWorkActivity works = TestSupport.startNext(MyWorkActivity.class);
        assertTrue(TestSupport.waitFor(() -> count(works) == 2));
        assertEquals(View.GONE, works.findViewById(R.id.loadingView).getVisibility());
        TestSupport.idle(100);
        ((RecyclerView) works.findViewById(R.id.recycler_work)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // The tap at position 1 asks for a result; the test builds PreviewWorkActivity from that
        // intent because Robolectric does not launch it.
        ShadowActivity.IntentForResult started = shadowOf(works).getNextStartedActivityForResult();
        PreviewWorkActivity preview = Robolectric.buildActivity(PreviewWorkActivity.class, started.intent).setup().get();
        RecyclerView pager = preview.findViewById(R.id.recycler_work);
        TestSupport.idle(500);
        // The preview opens at the tapped position, 1; previous goes to 0 and next goes back to 1.
        assertEquals(1, first(pager));
        preview.findViewById(R.id.previousButton).performClick();
        TestSupport.idle(1000);
        assertEquals(0, first(pager));
        preview.findViewById(R.id.nextButton).performClick();
        TestSupport.idle(1000);
        assertEquals(1, first(pager));
        preview.findViewById(R.id.top_bar_right_image).performClick();
        CameraTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertFalse(older.exists());
        assertTrue(newer.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // The OK result is handed back by hand, and the grid reloads to one item.
        shadowOf(works).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(TestSupport.waitFor(() -> count(works) == 1));
    }

    /**
     * The page shown is the first visible position of the horizontal list.
     */
    private static int first(RecyclerView pager) {
        return ((LinearLayoutManager) pager.getLayoutManager()).findFirstVisibleItemPosition();
    }

    // My works branches: storage refused → permission button → settings page → granted → works listed; empty album → tip.
    @Test
    public void permissionButtonThenListAndEmptyTip() throws Exception {
        AdConfig.adsPaused = true;
        CameraTest.storageManager(false);
        File only = work("c.png", 1_000_000L);
        MyWorkActivity works = Robolectric.buildActivity(MyWorkActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(works);
        // With storage refused, the activity's first request is answered with a cancel, which
        // leaves the permission button in the loading view.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        TestSupport.idle(100);
        View loading = works.findViewById(R.id.loadingView);
        CameraTest.clickText(loading, "去授权");
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        // The button opens the settings page with request code 1025; the result for that code
        // triggers a reload once access is granted.
        assertEquals(1025, settings.requestCode);
        CameraTest.storageManager(true);
        shadow.receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertTrue(TestSupport.waitFor(() -> count(works) == 1));
        assertEquals(View.GONE, loading.getVisibility());
        // Deleting the only work empties the folder, so a new activity keeps the loading view
        // visible with its empty-album tip.
        assertTrue(only.delete());
        MyWorkActivity empty = Robolectric.buildActivity(MyWorkActivity.class).setup().get();
        assertTrue(TestSupport.waitFor(() -> CameraTest.find(empty.findViewById(R.id.loadingView), "暂无作品") != null));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.loadingView).getVisibility());
    }
}
