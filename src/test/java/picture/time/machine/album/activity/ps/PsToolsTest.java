/*
 * Runs the filter, frame and params tools through the editor. open() writes a flat 200x160 picture
 * and starts PsActivity with a "Type" extra, so the editor launches that tool for result. It then
 * builds the tool from the recorded intent. After the tool saves, saved() hands its result intent
 * back to the editor through receiveResult and waits for undo to be enabled. The pixel checks
 * compare against the flat COLOR with near(). The params tests tap the two-line seek bar at a
 * fraction of its width and read the image view's float fields by reflection.
 */
package picture.time.machine.album.activity.ps;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.magicshow.core.widget.MagicImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import picture.time.machine.album.TestSupport;
import picture.time.machine.album.activity.PsActivity;
import picture.time.machine.album.ad.AdConfig;

import time.machine.album.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PsToolsTest {
    /**
     * The picture is one flat colour, so any pixel can be compared with it directly.
     */
    private static final int COLOR = 0xFF3080C0;
    /**
     * The order here matches the fields, shown and passed rows in
     * paramsValueMappingAndNoChangeSave.
     */
    private static final int[] ADJUST = {R.id.rb_adjust_brightness, R.id.rb_adjust_contrast, R.id.rb_adjust_exposure,
            R.id.rb_adjust_hue, R.id.rb_adjust_saturation, R.id.rb_adjust_sharpening};
    /**
     * Both fields are set by open(). saved() needs them to route the tool's result back to the
     * editor.
     */
    private PsActivity ps;
    private Intent toolIntent;

    // Filter: the editor opens Filter, a look is picked and saved; the editor gets a picture with other pixels
    @Test
    public void filterLookSavedBackToEditor() throws Exception {
        FilterActivity tool = open(FilterActivity.class, R.id.qib_filter);
        MagicImageView magic = tool.findViewById(R.id.magicImage);
        RecyclerView list = tool.findViewById(R.id.recyclerFilter);
        // Waits for both the filtered preview and a bound ViewHolder for row 4 before tapping it.
        assertTrue(TestSupport.waitFor(() -> magic.getBitmap() != null && list.findViewHolderForAdapterPosition(4) != null));
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertChosen(list, 4);
        tool.findViewById(R.id.btnSave).performClick();
        String out = saved(tool);
        // Compares the middle of the saved picture with the source colour. A change there shows
        // the look was applied.
        assertFalse(near(COLOR, pixel(out, .5f)));
    }

    // Frame: the editor opens Frame, a frame is picked and saved; the saved picture has the frame's border colour at its edge
    @Test
    public void frameSavedWithBorder() throws Exception {
        FrameActivity tool = open(FrameActivity.class, R.id.qib_frame);
        ImageView image = tool.findViewById(R.id.ivImage);
        RecyclerView list = tool.findViewById(R.id.recyclerFrame);
        assertTrue(TestSupport.waitFor(() -> image.getDrawable() != null && list.findViewHolderForAdapterPosition(1) != null));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertChosen(list, 1);
        tool.findViewById(R.id.btnSave).performClick();
        String out = saved(tool);
        // The frame's left edge at mid-height is compared with the output at 0.5% of its width.
        // For a 200-wide output that is x = 1.
        Bitmap frame = BitmapFactory.decodeResource(tool.getResources(), R.mipmap.ic_frame_b01);
        assertTrue(near(frame.getPixel(1, frame.getHeight() / 2), pixel(out, 0.005f)));
        // The centre keeps the source colour, so the frame only draws a border.
        assertTrue(near(COLOR, pixel(out, .5f)));
    }

    // Params: the editor opens Params; each of the six adjustments changes the picture, reset restores it, save returns a changed picture
    @Test
    public void paramsAdjustResetSave() throws Exception {
        ParamsActivity tool = openParams();
        MagicImageView magic = tool.findViewById(R.id.magic_image);
        // start is kept for the reset check. before moves forward so each adjustment is compared
        // with the state just before it.
        Bitmap start = magic.getBitmap(), before = start;
        for (int id : ADJUST) {
            ((RadioGroup) tool.findViewById(R.id.rg_adjust)).check(id);
            // A tap at 60% of the bar width must change the preview for each of the six
            // adjustments.
            drag(tool, .6f);
            Bitmap now = magic.getBitmap();
            assertFalse(now.sameAs(before));
            before = now;
        }
        tool.findViewById(R.id.btn_reset).performClick();
        // After reset, each adjustment's radio label reads "0".
        for (int id : ADJUST) assertEquals("0", ((TextView) tool.findViewById(id)).getText().toString());
        assertTrue(magic.getBitmap().sameAs(start));
        drag(tool, .8f);
        tool.findViewById(R.id.btn_save).performClick();
        assertFalse(near(COLOR, pixel(saved(tool), .5f)));
    }

    // Rule: ParamsActivity's value mapping (label shown, value passed) at the slider's ends and middle; reset, then save = no change
    @Test
    public void paramsValueMappingAndNoChangeSave() throws Exception {
        // Saving right after opening, with nothing changed, finishes with RESULT_CANCELED.
        ParamsActivity tool = openParams();
        tool.findViewById(R.id.btn_save).performClick();
        assertTrue(tool.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tool).getResultCode());
        // A fresh tool, because the first one has finished.
        tool = openParams();
        MagicImageView magic = tool.findViewById(R.id.magic_image);
        // Float fields of the image view, in the same order as ADJUST.
        String[] fields = {"bri", "con", "exp", "hue", "sat", "sharp"};
        // per adjustment: labels at end, start, middle, then the values passed at end, start, middle
        String[][] shown = {{"100", "-100", "0"}, {"150", "-50", "50"}, {"100", "-100", "0"}, {"360", "0", "180"}, {"100", "-100", "0"}, {"100", "-100", "0"}};
        float[][] passed = {{.5f, -.5f, 0}, {4, 0, 2}, {2, -2, 0}, {360, 0, 180}, {2, 0, 1}, {4, -4, 0}};
        // Tap positions: end, start and middle, matching the column order of shown and passed. For
        // example, contrast at the middle shows "50" and passes 2, while hue at the end shows
        // "360" and passes 360.
        float[] at = {1, 0, .5f};
        for (int i = 0; i < 6; i++) {
            ((RadioGroup) tool.findViewById(R.id.rg_adjust)).check(ADJUST[i]);
            for (int j = 0; j < 3; j++) {
                drag(tool, at[j]);
                // The message, such as "con1", names the adjustment and the tap position that
                // failed.
                assertEquals(fields[i] + j, shown[i][j], ((TextView) tool.findViewById(ADJUST[i])).getText().toString());
                // The fields are read through ReflectionHelpers, so their names must match the
                // image view's fields exactly.
                assertEquals(fields[i] + j, passed[i][j], (float) ReflectionHelpers.getField(magic, fields[i]), 1e-4f);
            }
        }
        // After reset every value is back at neutral, so saving counts as no change: the tool
        // cancels with no result intent.
        tool.findViewById(R.id.btn_reset).performClick();
        tool.findViewById(R.id.btn_save).performClick();
        assertTrue(tool.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tool).getResultCode());
        assertNull(shadowOf(tool).getResultIntent());
    }

    /** The editor with a test picture, its tool button tapped; returns the tool screen it started. */
    private <T extends Activity> T open(Class<T> type, int toolId) throws Exception {
        // Pauses ads before the editor opens, so no ad step comes between it and the tool.
        AdConfig.adsPaused = true;
        String path = TestSupport.writeImage(RuntimeEnvironment.getApplication().getCacheDir(), "src.png", 200, 160, COLOR);
        ps = Robolectric.buildActivity(PsActivity.class, new Intent().putExtra("Path", path).putExtra("Type", toolId)).setup().get();
        // The tool is launched only after the editor shows the picture, so the test waits for that
        // before taking the started intent.
        assertTrue(TestSupport.waitFor(() -> ((ImageView) ps.findViewById(R.id.photo_view)).getDrawable() != null));
        toolIntent = shadowOf(ps).getNextStartedActivityForResult().intent;
        // Guards against the editor launching a different tool for this "Type" value.
        assertEquals(type.getName(), toolIntent.getComponent().getClassName());
        return Robolectric.buildActivity(type, toolIntent).setup().get();
    }

    private ParamsActivity openParams() throws Exception {
        ParamsActivity tool = open(ParamsActivity.class, R.id.qib_params);
        RadioGroup group = tool.findViewById(R.id.rg_adjust);
        // The tool selects brightness by default once it is ready. That selection is what the
        // params tests wait for.
        assertTrue(TestSupport.waitFor(() -> group.getCheckedRadioButtonId() == R.id.rb_adjust_brightness));
        return tool;
    }

    /** Waits for the tool's RESULT_OK, hands it to the editor and checks the editor took it; returns the path. */
    private String saved(Activity tool) {
        // The tool sets its result and finishes asynchronously after save.
        assertTrue(TestSupport.waitFor(tool::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(tool).getResultCode());
        Intent data = shadowOf(tool).getResultIntent();
        shadowOf(ps).receiveResult(toolIntent, Activity.RESULT_OK, data);
        // The editor's undo becoming enabled shows it added the returned picture to its history.
        assertTrue(TestSupport.waitFor(() -> ps.findViewById(R.id.qib_undo).isEnabled()));
        return data.getStringExtra("Path");
    }

    /** After a tap the chosen item's label is in the accent colour with its marker shown, the first item's is white. */
    private static void assertChosen(RecyclerView list, int position) {
        // Lets the list rebind its rows so the new selection state is visible.
        TestSupport.idle(100);
        View chosen = list.findViewHolderForAdapterPosition(position).itemView, first = list.findViewHolderForAdapterPosition(0).itemView;
        // Checks the tapped row's label colour and marker, and that the first row is no longer
        // shown as chosen.
        assertEquals(list.getContext().getColor(R.color.colorAccent), ((TextView) chosen.findViewById(R.id.tv_item)).getCurrentTextColor());
        assertEquals(View.VISIBLE, chosen.findViewById(R.id.v_item).getVisibility());
        assertEquals(list.getContext().getColor(R.color.white), ((TextView) first.findViewById(R.id.tv_item)).getCurrentTextColor());
    }

    private static void drag(Activity tool, float fraction) {
        View bar = tool.findViewById(R.id.two_line_seek_bar);
        float x = bar.getWidth() * fraction;
        // A down and an up at the same point is a tap. y = 5 is a fixed point near the bar's top,
        // and the event times are unused.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
    }

    private static int pixel(String path, float fx) {
        Bitmap b = BitmapFactory.decodeFile(path);
        // Samples the middle row at the given fraction of the width. For example, fx = 0.5 on a
        // 200x160 picture reads (100,80).
        return b.getPixel((int) (b.getWidth() * fx), b.getHeight() / 2);
    }

    private static boolean near(int a, int b) {
        // The same tolerance rule as assertClose: the sum of channel differences below 40, with
        // alpha ignored.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 40;
    }
}
