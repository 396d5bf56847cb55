/*
 * Drives the picture editor, PsActivity, under Robolectric with native graphics, so real pixels
 * can be read back. open() writes an 80x60 grey PNG and launches the editor on it. answer() stands
 * in for a tool: it taps the filter button and feeds a new single-colour picture back as the
 * activity result. click() taps undo or redo. Every check tells which history version is on screen
 * by the centre pixel that shown() reads, and it polls with TestSupport.waitFor because loading is
 * asynchronous. The ad flags are static, so each test sets them before open().
 */
package picture.time.machine.album.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import picture.time.machine.album.App;
import picture.time.machine.album.TestSupport;
import picture.time.machine.album.ad.AdActivity;
import picture.time.machine.album.ad.AdConfig;

import time.machine.album.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PsActivityTest {
    /**
     * Opaque ARGB colours. Each history version is a flat picture of one colour, so its centre
     * pixel alone identifies it.
     */
    private static final int GREY = 0xFF808080, RED = 0xFFE02020, GREEN = 0xFF20C040, BLUE = 0xFF2040E0;
    /**
     * Set by open(). Every helper looks up its views through this editor.
     */
    private PsActivity ps;

    // Editor: a tool's result is appended and shown, undo/redo move through the history, save (after the ad) copies the shown version into the album
    @Test
    public void resultUndoRedoAndSave() throws Exception {
        // Ads are enabled and given an interstitial id, so tapping save first shows the ad dialog
        // instead of saving at once.
        AdConfig.adsPaused = false;
        AdActivity.initialAdAllowed = true;
        AdConfig.setInterstitialCodeId("9");
        open();
        String red = answer(RED);
        assertButtons(true, false);
        click(R.id.qib_undo, GREY);
        assertButtons(false, true);
        click(R.id.qib_redo, RED);
        assertButtons(true, false);
        ps.findViewById(R.id.qib_save).performClick();
        // Runs the main looper briefly so the ad dialog exists before it is inspected.
        TestSupport.idle(100);
        Dialog ad = ShadowDialog.getLatestDialog();
        // texts() joins every TextView in the dialog, so equals() means the dialog shows that text
        // and nothing else.
        assertTrue(ad.isShowing() && texts(ad.getWindow().getDecorView()).equals("广告"));
        // No toast yet, which proves the save waits for the ad to finish.
        assertNull(ShadowToast.getTextOfLatestToast());
        // Lets 4000 ms of idle time pass so the ad flow ends and the deferred save can go on.
        TestSupport.idle(4000);
        assertTrue(TestSupport.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(ps.isFinishing());
        // The album folder must hold exactly one new file.
        File[] saved = new File(App.getInstance().getImgPath2()).listFiles();
        assertEquals(1, saved.length);
        // Comparing bytes with the red tool output shows that the shown version is copied as is,
        // not re-encoded.
        assertArrayEquals(Files.readAllBytes(new File(red).toPath()), Files.readAllBytes(saved[0].toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
    }

    // Rule: save at position 0 only tips "nothing to save"; a new result after undo drops the redo entries
    @Test
    public void historyRules() throws Exception {
        // Ads are paused, so the dialog read below can only be the save tip.
        AdConfig.adsPaused = true;
        open();
        answer(RED);
        answer(GREEN);
        click(R.id.qib_undo, RED);
        click(R.id.qib_undo, GREY);
        ps.findViewById(R.id.qib_save).performClick();
        TestSupport.idle(100);
        // Uses contains rather than equals, because this dialog may hold more text than the tip.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("未修改图片，无需保存"));
        assertFalse(ps.isFinishing());
        assertEquals(0, new File(App.getInstance().getImgPath2()).list().length);
        // Redo back to RED, then a new result. BLUE must replace the dropped GREEN entry, leaving
        // redo disabled.
        click(R.id.qib_redo, RED);
        answer(BLUE);
        assertButtons(true, false);
        // Walking the history now gives GREY, RED, BLUE. GREEN is gone for good.
        click(R.id.qib_undo, RED);
        click(R.id.qib_undo, GREY);
        click(R.id.qib_redo, RED);
        click(R.id.qib_redo, BLUE);
        assertButtons(true, false);
    }

    private void open() throws Exception {
        // The source picture lives in the cache dir and is handed to the editor through the "Path"
        // extra.
        String path = TestSupport.writeImage(RuntimeEnvironment.getApplication().getCacheDir(), "orig.png", 80, 60, GREY);
        ps = Robolectric.buildActivity(PsActivity.class, new Intent().putExtra("Path", path)).setup().get();
        // The picture loads asynchronously, so this waits until the grey centre is visible.
        assertTrue(TestSupport.waitFor(() -> shown() == GREY));
        // With a single version in the history there is nothing to undo or redo.
        assertButtons(false, false);
    }

    /** A tool (here the filter) returns RESULT_OK with a new picture of the given colour. */
    private String answer(int color) throws Exception {
        // Each colour gets its own file name, from the int value. For example, RED (0xFFE02020) is
        // negative as an int and gives "-2088928.png".
        String path = TestSupport.writeImage(RuntimeEnvironment.getApplication().getCacheDir(), color + ".png", 80, 60, color);
        // The filter tool is never actually run. Its pending start is answered with RESULT_OK and
        // a "Path" extra, as a real tool would answer.
        ps.findViewById(R.id.qib_filter).performClick();
        Intent tool = shadowOf(ps).getNextStartedActivityForResult().intent;
        shadowOf(ps).receiveResult(tool, Activity.RESULT_OK, new Intent().putExtra("Path", path));
        assertTrue(TestSupport.waitFor(() -> shown() == color));
        // The path is returned so the save test can compare the saved bytes against it.
        return path;
    }

    private void click(int id, int color) {
        ps.findViewById(id).performClick();
        assertTrue(TestSupport.waitFor(() -> shown() == color));
    }

    private void assertButtons(boolean undo, boolean redo) {
        assertEquals(undo, ps.findViewById(R.id.qib_undo).isEnabled());
        assertEquals(redo, ps.findViewById(R.id.qib_redo).isEnabled());
    }

    /**
     * Returns 0 while no drawable is set. 0 matches none of the opaque test colours, so the waits
     * keep polling. For 80x60 the sampled pixel is (40,30).
     */
    private int shown() {
        BitmapDrawable d = (BitmapDrawable) ((ImageView) ps.findViewById(R.id.photo_view)).getDrawable();
        if (d == null) return 0;
        Bitmap b = d.getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /**
     * Depth-first join of all TextView text under v. A leaf view that is not text gives "",
     * because the loop condition fails at once.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }
}
