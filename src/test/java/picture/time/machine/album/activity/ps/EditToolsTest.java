/*
 * Runs the separate editing tools (graffiti, superpose, text, rotate/crop, mosaic) directly under
 * Robolectric with native graphics, on white PNGs written to the cache dir. The helpers simulate
 * the user. drawOn maps picture pixels onto the drawing view and drag sends the touch events for a
 * finger stroke. clickItem taps RecyclerView rows, and pick answers the media picker with a given
 * file. When a tool saves, it finishes with RESULT_OK and a "Path" extra. waitResult polls for
 * that result, and the tests decode the file and check chosen pixels with assertClose's tolerance.
 * setUp pauses ads and rewrites the 200x200 input before each test.
 */
package picture.time.machine.album.activity.ps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.doris.media.picker.ui.MediaPickerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import picture.time.machine.album.TestSupport;
import picture.time.machine.album.activity.PsActivity;
import picture.time.machine.album.ad.AdConfig;
import picture.time.machine.album.entity.TypefaceModel;
import time.machine.album.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditToolsTest {
    /**
     * The stroke colour the graffiti test expects from the palette's initial pick.
     */
    private static final int RED = Color.parseColor("#E02020");
    private final Context ctx = RuntimeEnvironment.getApplication();
    private File dir;
    private String img;

    @Before
    public void setUp() throws Exception {
        // A static flag shared across tests. Pausing ads keeps ad dialogs out of the dialog
        // lookups below.
        AdConfig.adsPaused = true;
        dir = ctx.getCacheDir();
        img = TestSupport.writeImage(dir, "in.png", 200, 200, Color.WHITE);
    }

    // Graffiti: the editor's graffiti button opens the tool; a finger stroke in the palette colour is saved and returned
    @Test
    public void graffitiStrokeFromEditor() {
        // The "Type" extra makes the editor start the graffiti tool straight after launch.
        PsActivity ps = Robolectric.buildActivity(PsActivity.class,
                new Intent().putExtra("Path", img).putExtra("Type", R.id.qib_graffiti)).setup().get();
        // This intent both builds the tool and, later, routes its result back to the editor
        // through receiveResult.
        Intent launched = shadowOf(ps).getNextStartedActivityForResult().intent;
        GraffitiActivity g = Robolectric.buildActivity(GraffitiActivity.class, launched).setup().get();
        View doodle = doodle(g, R.id.fl_graffiti);
        // A vertical stroke in picture pixels, at x=100 from y=40 to y=160.
        drawOn(doodle, 200, 100, 40, 100, 160);
        assertTrue(g.findViewById(R.id.qib_undo).isEnabled());
        // In this tool the clear button ends with a saved result, as the waitResult call right
        // after it shows.
        g.findViewById(R.id.qib_clear).performClick();
        Intent result = waitResult(g);
        Bitmap out = BitmapFactory.decodeFile(result.getStringExtra("Path"));
        // (100,100) lies on the stroke. (150,100) is 50 px to its side, so it must still be the
        // white background.
        assertClose(RED, out.getPixel(100, 100));
        assertClose(Color.WHITE, out.getPixel(150, 100));
        shadowOf(ps).receiveResult(launched, Activity.RESULT_OK, result);
        // The editor enables undo only once it has taken the returned picture into its history.
        assertTrue(TestSupport.waitFor(() -> ps.findViewById(R.id.qib_undo).isEnabled()));
    }

    // Graffiti rules: palette pick, custom colour dialog, undo/redo counts and buttons, eraser with its own size
    @Test
    public void graffitiPaletteCustomColourUndoRedoEraser() {
        // The tool is started directly here, not through the editor.
        GraffitiActivity g = Robolectric.buildActivity(GraffitiActivity.class,
                GraffitiActivity.Companion.createIntent(ctx, img)).setup().get();
        View doodle = doodle(g, R.id.fl_graffiti);
        View undo = g.findViewById(R.id.qib_undo), redo = g.findViewById(R.id.qib_redo);
        // A fresh canvas has no history in either direction.
        assertFalse(undo.isEnabled() || redo.isEnabled());
        // Palette item 4 gives the #6DD400 that the final check expects for the stroke at x=40.
        clickItem(g, R.id.recycler_color, 4);
        drawOn(doodle, 200, 40, 60, 40, 190);
        // Item 0 opens the custom colour dialog instead of picking a preset.
        clickItem(g, R.id.recycler_color, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<SeekBar> bars = new ArrayList<>();
        // find walks the dialog in pre-order, so the bars come back in layout order.
        find(dialog.getWindow().getDecorView(), SeekBar.class, bars);
        // The test expects this setting of the first three bars to draw pure blue, which is
        // checked at (100,170).
        bars.get(0).setProgress(240);
        bars.get(1).setProgress(100);
        bars.get(2).setProgress(100);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the chosen colour reach the drawing view before the next strokes.
        TestSupport.idle(10);
        // Two blue strokes, at x=100 and x=160, on top of the green one at x=40.
        drawOn(doodle, 200, 100, 60, 100, 190);
        drawOn(doodle, 200, 160, 60, 160, 190);
        // Three undos take back all three strokes. Undo switches off when none are left.
        for (int i = 0; i < 3; i++) undo.performClick();
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        // Two redos restore the strokes at x=40 and x=100. One is still redoable, so both buttons
        // stay enabled.
        redo.performClick();
        redo.performClick();
        assertTrue(undo.isEnabled() && redo.isEnabled());
        // Switches to the eraser, which keeps a size of its own, separate from the pen's.
        g.findViewById(R.id.qib_eraser).performClick();
        SeekBar size = g.findViewById(R.id.sb_size);
        // A zero-length drag is a tap at the bar's right end, which must set the maximum, 50.
        drag(size, size.getWidth() - 1, size.getHeight() / 2f, size.getWidth() - 1, size.getHeight() / 2f);
        assertEquals(50, size.getProgress());
        // Erasing across the full width at y=120 counts as a new stroke. It drops the pending
        // redo, so the x=160 stroke never comes back.
        drawOn(doodle, 200, 0, 120, 199, 120);
        assertFalse(redo.isEnabled());
        g.findViewById(R.id.qib_clear).performClick();
        Bitmap out = BitmapFactory.decodeFile(waitResult(g).getStringExtra("Path"));
        // Checks below the erase line: green at x=40, blue at x=100, and white at x=160 because
        // that stroke was undone and dropped.
        assertClose(Color.parseColor("#6DD400"), out.getPixel(40, 170));
        assertClose(Color.BLUE, out.getPixel(100, 170));
        assertClose(Color.WHITE, out.getPixel(160, 170));
        // (100,96) lies 24 px above the erase line on the blue stroke. It must be white, so the
        // size-50 eraser reaches at least that far.
        assertClose(Color.WHITE, out.getPixel(100, 96));
    }

    // Superpose: an overlay picked through the media picker is blended over the picture on save
    @Test
    public void superposeBlendsPickedOverlay() throws Exception {
        SuperposeActivity s = Robolectric.buildActivity(SuperposeActivity.class,
                SuperposeActivity.Companion.createIntent(ctx, img)).setup().get();
        // The overlay is placed over the base picture, so the test waits for the base to be shown
        // first.
        waitImage(s);
        // A 100x100 blue overlay answered through the media picker.
        pick(s, R.id.qib_add, TestSupport.writeImage(dir, "over.png", 100, 100, Color.BLUE));
        s.findViewById(R.id.qib_save).performClick();
        Bitmap out = BitmapFactory.decodeFile(waitResult(s).getStringExtra("Path"));
        assertClose(Color.BLUE, out.getPixel(120, 120));
        assertClose(Color.WHITE, out.getPixel(195, 195));
        // Expects black near the top-left. This is the same corner colour the rotate tests read
        // from pictures written this way.
        assertClose(Color.BLACK, out.getPixel(5, 5));
    }

    // Superpose rules: colour effect and alpha apply, and are kept when the overlay is changed
    @Test
    public void superposeEffectAndAlphaKeptOnChange() throws Exception {
        SuperposeActivity s = Robolectric.buildActivity(SuperposeActivity.class,
                SuperposeActivity.Companion.createIntent(ctx, img)).setup().get();
        waitImage(s);
        pick(s, R.id.qib_add, TestSupport.writeImage(dir, "over.png", 100, 100, Color.BLUE));
        // Applies effect 5 to the overlay. The expected colour at the end shows what it does.
        clickItem(s, R.id.recycler_superpose, 5);
        SeekBar alpha = s.findViewById(R.id.sb_alpha);
        drag(alpha, alpha.getWidth() / 2f, alpha.getHeight() / 2f, alpha.getWidth() / 2f, alpha.getHeight() / 2f);
        // The bar's progress runs opposite to opacity, so a = 255 - progress. A tap at mid-width
        // should give about 127, inside the asserted 60..200.
        int a = 255 - alpha.getProgress();
        assertTrue(a > 60 && a < 200);
        // Changing the overlay to a red picture must keep both the effect and the alpha already
        // set.
        pick(s, R.id.qtv_change_img, TestSupport.writeImage(dir, "over2.png", 100, 100, Color.RED));
        s.findViewById(R.id.qib_save).performClick();
        Bitmap out = BitmapFactory.decodeFile(waitResult(s).getStringExtra("Path"));
        // The expectation is red turned into (0,255,255), blended at alpha a over white. The red
        // channel becomes 255*(1 - a/255) = 255 - a, while green and blue stay 255. For example, a
        // = 128 gives (127,255,255).
        assertClose(Color.rgb(255 - a, 255, 255), out.getPixel(120, 120));
    }

    // Text: a typed text in a grid colour becomes a sticker saved into the picture; asset fonts are listed
    @Test
    public void textStickerSavedInColour() {
        TextActivity t = Robolectric.buildActivity(TextActivity.class,
                TextActivity.Launcher.createIntent(ctx, img)).setup().get();
        waitImage(t);
        RecyclerView faces = t.findViewById(R.id.recycler_typeface);
        // The typefaces load asynchronously. More than four entries means the fonts have arrived.
        assertTrue(TestSupport.waitFor(() -> faces.getAdapter().getItemCount() > 4));
        List<String> names = new ArrayList<>();
        for (Object m : ((BaseQuickAdapter<?, ?>) faces.getAdapter()).getData()) names.add(((TypefaceModel) m).getName());
        // The list itself is the failure message, so a missing font shows what was found instead.
        assertTrue(names.toString(), names.contains("DejaVuSansMono"));
        t.findViewById(R.id.qib_add_text).performClick();
        ((EditText) t.findViewById(R.id.et_content)).setText("HHHH");
        // The pen button must reveal the colour grid before an item can be tapped.
        t.findViewById(R.id.qib_text_pen).performClick();
        assertEquals(View.VISIBLE, t.findViewById(R.id.recycler_color).getVisibility());
        // Grid item 2 is the colour the pixel count below looks for.
        clickItem(t, R.id.recycler_color, 2);
        t.findViewById(R.id.qib_text_confirm).performClick();
        t.findViewById(R.id.qib_save).performClick();
        Bitmap out = BitmapFactory.decodeFile(waitResult(t).getStringExtra("Path"));
        // The text's position and size are not fixed, so the whole output is scanned. The count is
        // strongly red pixels: red above 180 and green below 80.
        int red = 0;
        for (int x = 0; x < out.getWidth(); x++) {
            for (int y = 0; y < out.getHeight(); y++) {
                if (Color.red(out.getPixel(x, y)) > 180 && Color.green(out.getPixel(x, y)) < 80) red++;
            }
        }
        // More than 20 such pixels on a white picture show that the text was drawn in the chosen
        // colour.
        assertTrue("red pixels " + red, red > 20);
    }

    // Text rule: an empty text adds no sticker, so save closes without a result
    @Test
    public void textEmptyAddsNothing() {
        TextActivity t = Robolectric.buildActivity(TextActivity.class,
                TextActivity.Launcher.createIntent(ctx, img)).setup().get();
        waitImage(t);
        t.findViewById(R.id.qib_add_text).performClick();
        // Confirming with no text entered must not create a sticker.
        t.findViewById(R.id.qib_text_confirm).performClick();
        t.findViewById(R.id.qib_save).performClick();
        assertTrue(t.isFinishing());
        // With nothing to save, the tool finishes without setting a result intent.
        assertNull(shadowOf(t).getResultIntent());
    }

    // Rotate/crop: rotate left turns w x h into h x w (counter-clockwise), rotate back restores, 16:9 crops at that ratio
    @Test
    public void rotateAndCropRatio() throws Exception {
        RotateCropActivity r = Robolectric.buildActivity(RotateCropActivity.class,
                RotateCropActivity.Companion.newIntent(ctx, TestSupport.writeImage(dir, "wide.png", 200, 100, Color.WHITE))).setup().get();
        ImageView crop = r.findViewById(R.id.crop_image);
        assertTrue(TestSupport.waitFor(() -> crop.getDrawable() != null));
        r.findViewById(R.id.ib_rotate_left).performClick();
        // Waits for the rotated bitmap. Its width shows the turn has happened.
        assertTrue(TestSupport.waitFor(() -> shown(crop).getWidth() == 100));
        assertEquals(200, shown(crop).getHeight());
        // A counter-clockwise turn carries the source's top-left corner to the bottom-left. So the
        // black expected at the top-left now shows near (2,197) of the 100x200 result.
        assertClose(Color.BLACK, shown(crop).getPixel(2, 197));
        r.findViewById(R.id.ib_rotate_right).performClick();
        assertTrue(TestSupport.waitFor(() -> shown(crop).getWidth() == 200));
        // Turning back puts that corner at the top-left again.
        assertClose(Color.BLACK, shown(crop).getPixel(2, 2));
        ((RadioButton) r.findViewById(R.id.rb_crop5)).setChecked(true);
        r.findViewById(R.id.ib_done).performClick();
        Bitmap out = BitmapFactory.decodeFile(waitResult(r).getStringExtra("Path"));
        assertEquals(100, out.getHeight());
        // The crop keeps the full height of 100, so the width is about 100*16/9 = 177.8. For
        // example, 177/100 = 1.77, which is within 0.02 of 1.778.
        assertEquals(16 / 9f, out.getWidth() / (float) out.getHeight(), 0.02);
    }

    // Rotate/crop rule: after four left turns the picture is upright; rotate back then resets the ratio to free
    @Test
    public void rotateFullTurnResetsRatio() throws Exception {
        RotateCropActivity r = Robolectric.buildActivity(RotateCropActivity.class,
                RotateCropActivity.Companion.newIntent(ctx, TestSupport.writeImage(dir, "wide.png", 200, 100, Color.WHITE))).setup().get();
        ImageView crop = r.findViewById(R.id.crop_image);
        assertTrue(TestSupport.waitFor(() -> crop.getDrawable() != null));
        ((RadioButton) r.findViewById(R.id.rb_crop2)).setChecked(true);
        for (int i = 0; i < 4; i++) {
            // Each turn yields a new Bitmap object. Comparing by identity against the one captured
            // before the tap detects that the turn is done.
            Bitmap before = shown(crop);
            r.findViewById(R.id.ib_rotate_left).performClick();
            assertTrue(TestSupport.waitFor(() -> shown(crop) != before));
        }
        r.findViewById(R.id.ib_rotate_right).performClick();
        // Rotate back must leave ratio button 1, free cropping, checked.
        assertTrue(((RadioButton) r.findViewById(R.id.rb_crop1)).isChecked());
        r.findViewById(R.id.ib_done).performClick();
        Bitmap out = BitmapFactory.decodeFile(waitResult(r).getStringExtra("Path"));
        // The result is the whole upright 200x100 source with its corner in place: neither the
        // turns nor the earlier ratio remain.
        assertEquals(200, out.getWidth());
        assertEquals(100, out.getHeight());
        assertClose(Color.BLACK, out.getPixel(2, 2));
    }

    // Mosaic: a stroke pixelates what it covers (cells of 50 px mixing the black and white parts)
    @Test
    public void mosaicStrokePixelates() throws Exception {
        String path = TestSupport.writeImage(dir, "m.png", 300, 300, Color.WHITE);
        MosaicActivity m = Robolectric.buildActivity(MosaicActivity.class, MosaicActivity.Companion.createIntent(ctx, path)).setup().get();
        // A horizontal stroke across the full width at y=60 of the 300x300 picture.
        drawOn(doodle(m, R.id.fl_mosaic), 300, 0, 60, 299, 60);
        assertTrue(m.findViewById(R.id.qib_undo).isEnabled());
        m.findViewById(R.id.qib_save).performClick();
        Bitmap out = BitmapFactory.decodeFile(waitResult(m).getStringExtra("Path"));
        // (90,60) lies under the stroke. Red below 220 means the cell is no longer plain white.
        // The hex pixel is the failure message.
        assertTrue(Integer.toHexString(out.getPixel(90, 60)), Color.red(out.getPixel(90, 60)) < 220);
        // (90,150) is 90 px off the stroke and must stay untouched.
        assertClose(Color.WHITE, out.getPixel(90, 150));
    }

    // Mosaic rules: the largest size reaches 30 px off the stroke; a new stroke drops the redo entry; undo/redo buttons
    @Test
    public void mosaicSizeAndUndoRedo() throws Exception {
        String path = TestSupport.writeImage(dir, "m.png", 300, 300, Color.WHITE);
        MosaicActivity m = Robolectric.buildActivity(MosaicActivity.class, MosaicActivity.Companion.createIntent(ctx, path)).setup().get();
        View doodle = doodle(m, R.id.fl_mosaic), undo = m.findViewById(R.id.qib_undo), redo = m.findViewById(R.id.qib_redo);
        ((RadioButton) m.findViewById(R.id.rb_mosaic1)).setChecked(true);
        drawOn(doodle, 300, 60, 0, 60, 299);
        undo.performClick();
        // With the only stroke undone, undo is off and redo is on.
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        ((RadioButton) m.findViewById(R.id.rb_mosaic5)).setChecked(true);
        drawOn(doodle, 300, 0, 60, 299, 60);
        // The new stroke drops the pending redo entry.
        assertFalse(redo.isEnabled());
        // Undo then redo returns to the single stroke, with nothing left to redo.
        undo.performClick();
        redo.performClick();
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());
        m.findViewById(R.id.qib_save).performClick();
        Bitmap out = BitmapFactory.decodeFile(waitResult(m).getStringExtra("Path"));
        // (90,90) is 30 px off the y=60 stroke and still darkened. (90,120), 60 px off, stays
        // white.
        assertTrue(Color.red(out.getPixel(90, 90)) < 220);
        assertClose(Color.WHITE, out.getPixel(90, 120));
    }

    /**
     * The tool adds its drawing view to the container asynchronously. The test waits for a
     * laid-out width, because drawOn divides by the view size.
     */
    private static View doodle(Activity a, int boxId) {
        ViewGroup box = a.findViewById(boxId);
        assertTrue(TestSupport.waitFor(() -> box.getChildCount() > 0 && box.getChildAt(0).getWidth() > 0));
        return box.getChildAt(0);
    }

    /** Drags along a line given in the pixels of the n x n picture the view shows centred and fitted. */
    private static void drawOn(View v, int n, float x0, float y0, float x1, float y1) {
        // The picture is fitted by its shorter view side and centred. For a 400x600 view and n =
        // 200: s = 2, tx = 0, ty = 100, so picture point (100,40) maps to view point (200,180).
        float s = Math.min(v.getWidth(), v.getHeight()) / (float) n, tx = (v.getWidth() - n * s) / 2, ty = (v.getHeight() - n * s) / 2;
        drag(v, tx + x0 * s, ty + y0 * s, tx + x1 * s, ty + y1 * s);
    }

    /** A finger drag across v, in view pixels. */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        // All events share one down time, and their event times rise by 1 ms each.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Ten MOVE events evenly spaced between the ends, then UP at the end point. Equal ends
        // make a tap in place, as used on the seek bars.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static void clickItem(Activity a, int recyclerId, int pos) {
        RecyclerView rv = a.findViewById(recyclerId);
        // Scrolls first and then waits, because an off-screen row has no bound ViewHolder to
        // click.
        rv.scrollToPosition(pos);
        assertTrue(TestSupport.waitFor(() -> rv.findViewHolderForAdapterPosition(pos) != null));
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    /** Taps the picker button and answers the media picker with the given picture. */
    private static void pick(Activity a, int buttonId, String path) {
        a.findViewById(buttonId).performClick();
        ShadowActivity.IntentForResult launched = shadowOf(a).getNextStartedActivityForResult();
        // Checks that the button really started the media picker before answering as it would.
        assertEquals(MediaPickerActivity.class.getName(), launched.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(launched.intent, Activity.RESULT_OK, new Intent().putExtra(MediaPickerActivity.EXTRA_PATH, path));
        ImageView over = a.findViewById(R.id.iv_superpose);
        // Remembers the current overlay bitmap, or null on the first pick. A second pick is
        // detected by a new Bitmap object.
        Bitmap old = over.getDrawable() == null ? null : shown(over);
        assertTrue(TestSupport.waitFor(() -> over.getDrawable() != null && shown(over) != old));
        // A short idle after the overlay appears, before the test goes on.
        TestSupport.idle(10);
    }

    private static void waitImage(Activity a) {
        ImageView iv = a.findViewById(R.id.iv_image);
        assertTrue(TestSupport.waitFor(() -> iv.getDrawable() != null));
        // A short idle after the picture appears, before the test goes on.
        TestSupport.idle(10);
    }

    /**
     * Assumes the drawable is a BitmapDrawable. Any other type fails the cast.
     */
    private static Bitmap shown(ImageView iv) {
        return ((BitmapDrawable) iv.getDrawable()).getBitmap();
    }

    /**
     * Pre-order walk: v is added before its children, so out follows layout order.
     */
    private static <T> void find(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, out);
        }
    }

    private static Intent waitResult(Activity a) {
        ShadowActivity s = shadowOf(a);
        // Polls until the tool sets a result, then requires it to be RESULT_OK.
        assertTrue(TestSupport.waitFor(() -> s.getResultIntent() != null));
        assertEquals(Activity.RESULT_OK, s.getResultCode());
        return s.getResultIntent();
    }

    private static void assertClose(int want, int got) {
        // The sum of per-channel differences, ignoring alpha, must be below 40. For example, want
        // #E02020 and got #D82828 gives 8 + 8 + 8 = 24, which passes.
        int d = Math.abs(Color.red(want) - Color.red(got)) + Math.abs(Color.green(want) - Color.green(got))
                + Math.abs(Color.blue(want) - Color.blue(got));
        assertTrue(String.format("want %08x got %08x", want, got), d < 40);
    }
}
