/*
 * A screen for adjusting one image's brightness, contrast, exposure, hue, saturation and
 * sharpening with a single shared seek bar, and then saving the result. initView binds the
 * listeners and then loads the bitmap. Once the bitmap arrives, the image view is sized to its
 * aspect ratio and the brightness tab is checked, which makes the tab listener set up the seek
 * bar. Every seek move stores the raw position in the field for the checked tab, updates that
 * tab's label and sends a mapped filter value to the image view. Saving runs on a worker thread
 * and returns the saved file's path, or simply closes the screen when every value is still
 * neutral.
 */
package picture.time.machine.album.activity.ps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.zero.magicshow.core.widget.MagicImageView;
import com.zero.magicshow.core.widget.TwoLineSeekBar;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.math.MathKt;

import java.util.HashMap;

import picture.time.machine.album.App;
import picture.time.machine.album.ViewIds;
import picture.time.machine.album.util.BitmapUtils;

import time.machine.album.R;

public final class ParamsActivity extends BaseImageActivity {

    /**
     * Filter type sent with every seek change; it starts as brightness and the tab listener
     * replaces it whenever a tab is picked.
     */
    private MagicFilterType adjustType = MagicFilterType.BRIGHTNESS;

    /**
     * Raw seek-bar positions, one per adjustment, kept so that switching tabs can restore them;
     * applyAdjustment turns them into filter values and saveImage compares them with their neutral
     * values to decide whether anything changed.
     */
    private float brightness;
    /**
     * Neutral contrast sits at -50 rather than 0 because applyAdjustment maps -50 to a contrast
     * factor of 1.0: (-50 + 100) / 2 = 25, and 25 × 4 / 100 = 1.0.
     */
    private float contrast = -50F;
    private float exposure;
    private float saturation;
    private float sharpening;
    private float hue;


    /**
     * Looks each view up once and serves later calls from viewCache, creating the map on first
     * use. A null lookup result is stored but reads back as null, so the next call searches again.
     */
    public View findViewByIdCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }


    /**
     * Id-to-view map filled lazily by findViewByIdCached; it stays null until the first lookup.
     */
    private HashMap viewCache;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_params;
    }

    @Override
    protected void initView() {
        // When checkImagePath returns true, setup stops before any listener is bound or any bitmap
        // is loaded.
        if (checkImagePath()) return;
        // Listeners are bound before the load so that the brightness check() made by the load
        // callback reaches the tab listener and sets up the seek bar.
        bindListeners();
        MagicImageView magicImageView = (MagicImageView) findViewByIdCached(ViewIds.magic_image);
        loadCurrentBitmap(magicImageView, new BitmapLoadCallback());

        refreshAds((FrameLayout) findViewByIdCached(ViewIds.fl_ad), (ViewGroup) findViewById(R.id.bannerView2));
    }

    /**
     * Kotlin one-argument function (arity 1 passed to Lambda) that loadCurrentBitmap calls with
     * the loaded bitmap.
     */
    class BitmapLoadCallback extends Lambda<Unit> implements Function1<Bitmap, Unit> {

        BitmapLoadCallback() {
            super(1);
        }

        @Override
        public Unit invoke(Bitmap bitmap) {
            onBitmapLoaded(bitmap);
            return Unit.INSTANCE;
        }

        /**
         * Posts the layout work to the image view's message queue so that it runs on the UI
         * thread, where the view's current width and height are read.
         */
        public final void onBitmapLoaded(final Bitmap bitmap) {
            ((MagicImageView) findViewByIdCached(ViewIds.magic_image)).post(new Runnable() {
                @Override
                public final void run() {
                    // fit the view to the bitmap's aspect ratio inside its current bounds
                    final ViewGroup.LayoutParams layoutParams = ((MagicImageView) findViewByIdCached(ViewIds.magic_image)).getLayoutParams();
                    float width = ((float) bitmap.getWidth()) / ((float) bitmap.getHeight());
                    MagicImageView magicImageView = (MagicImageView) findViewByIdCached(ViewIds.magic_image);
                    int width2 = magicImageView.getWidth();
                    MagicImageView magicImageView2 = (MagicImageView) findViewByIdCached(ViewIds.magic_image);
                    // Compares aspect ratios: a bitmap wider than the view fills the width,
                    // otherwise it fills the height. Example: a 1000×1000 view with a 2000×1000
                    // bitmap (ratio 2) gives 1000×500, and with a 1000×2000 bitmap (ratio 0.5)
                    // gives 500×1000.
                    if (width > (((float) width2) / ((float) magicImageView2.getHeight()))) {
                        MagicImageView magicImageView3 = (MagicImageView) findViewByIdCached(ViewIds.magic_image);
                        layoutParams.width = magicImageView3.getWidth();
                        MagicImageView magicImageView4 = (MagicImageView) findViewByIdCached(ViewIds.magic_image);
                        layoutParams.height = (int) (((float) magicImageView4.getWidth()) / width);
                    } else {
                        MagicImageView magicImageView5 = (MagicImageView) findViewByIdCached(ViewIds.magic_image);
                        layoutParams.width = (int) (((float) magicImageView5.getHeight()) * width);
                        MagicImageView magicImageView6 = (MagicImageView) findViewByIdCached(ViewIds.magic_image);
                        layoutParams.height = magicImageView6.getHeight();
                    }
                    // After sizing, the bitmap and the IMAGE_ADJUST filter are set before the
                    // brightness tab is checked, so the seek bar that this check sets up drives a
                    // filter that is already in place.
                    MagicImageView magicImageView7 = (MagicImageView) findViewByIdCached(ViewIds.magic_image);
                    magicImageView7.setLayoutParams(layoutParams);
                    ((MagicImageView) findViewByIdCached(ViewIds.magic_image)).setImageBitmap(bitmap);
                    ((MagicImageView) findViewByIdCached(ViewIds.magic_image)).setFilter(MagicFilterType.IMAGE_ADJUST);
                    ((RadioGroup) findViewByIdCached(ViewIds.rg_adjust)).check(R.id.rb_adjust_brightness);
                }

            });
        }

    }

    /**
     * Wires the reset, back and save buttons, the tab group and the seek bar; these handlers read
     * and write this activity's fields on the UI thread.
     */
    private final void bindListeners() {
        ((QMUIAlphaImageButton) findViewByIdCached(ViewIds.btn_reset)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                resetAdjustments();
            }
        });
        ((RadioGroup) findViewByIdCached(ViewIds.rg_adjust)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Each case calls reset(), then setSeekLength(min, max, default, step), then restores
            // the stored value, so switching tabs keeps each adjustment. Contrast's default of -50
            // matches its field's neutral value.
            @Override
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_adjust_brightness:
                        adjustType = MagicFilterType.BRIGHTNESS;
                        ((TwoLineSeekBar) findViewByIdCached(ViewIds.two_line_seek_bar)).reset();
                        ((TwoLineSeekBar) findViewByIdCached(ViewIds.two_line_seek_bar)).setSeekLength(-100, 100, 0, 1f);
                        TwoLineSeekBar brightnessBar = (TwoLineSeekBar) findViewByIdCached(ViewIds.two_line_seek_bar);
                        brightnessBar.setValue(brightness);
                        return;
                    case R.id.rb_adjust_contrast:
                        adjustType = MagicFilterType.CONTRAST;
                        ((TwoLineSeekBar) findViewByIdCached(ViewIds.two_line_seek_bar)).reset();
                        ((TwoLineSeekBar) findViewByIdCached(ViewIds.two_line_seek_bar)).setSeekLength(-100, 100, -50, 1f);
                        TwoLineSeekBar contrastBar = (TwoLineSeekBar) findViewByIdCached(ViewIds.two_line_seek_bar);
                        contrastBar.setValue(contrast);
                        return;
                    case R.id.rb_adjust_exposure:
                        adjustType = MagicFilterType.EXPOSURE;
                        ((TwoLineSeekBar) findViewByIdCached(ViewIds.two_line_seek_bar)).reset();
                        ((TwoLineSeekBar) findViewByIdCached(ViewIds.two_line_seek_bar)).setSeekLength(-100, 100, 0, 1f);
                        TwoLineSeekBar exposureBar = (TwoLineSeekBar) findViewByIdCached(ViewIds.two_line_seek_bar);
                        exposureBar.setValue(exposure);
                        return;
                    case R.id.rb_adjust_hue:
                        adjustType = MagicFilterType.HUE;
                        ((TwoLineSeekBar) findViewByIdCached(ViewIds.two_line_seek_bar)).reset();
                        ((TwoLineSeekBar) findViewByIdCached(ViewIds.two_line_seek_bar)).setSeekLength(0, 360, 0, 1f);
                        TwoLineSeekBar hueBar = (TwoLineSeekBar) findViewByIdCached(ViewIds.two_line_seek_bar);
                        hueBar.setValue(hue);
                        return;
                    case R.id.rb_adjust_saturation:
                        adjustType = MagicFilterType.SATURATION;
                        ((TwoLineSeekBar) findViewByIdCached(ViewIds.two_line_seek_bar)).reset();
                        ((TwoLineSeekBar) findViewByIdCached(ViewIds.two_line_seek_bar)).setSeekLength(-100, 100, 0, 1f);
                        TwoLineSeekBar saturationBar = (TwoLineSeekBar) findViewByIdCached(ViewIds.two_line_seek_bar);
                        saturationBar.setValue(saturation);
                        return;
                    case R.id.rb_adjust_sharpening:
                        adjustType = MagicFilterType.SHARPEN;
                        ((TwoLineSeekBar) findViewByIdCached(ViewIds.two_line_seek_bar)).reset();
                        ((TwoLineSeekBar) findViewByIdCached(ViewIds.two_line_seek_bar)).setSeekLength(-100, 100, 0, 1f);
                        TwoLineSeekBar sharpeningBar = (TwoLineSeekBar) findViewByIdCached(ViewIds.two_line_seek_bar);
                        sharpeningBar.setValue(sharpening);
                        return;
                    // Reached with -1 when resetAdjustments clears the group; the seek bar and
                    // adjustType are left as they were.
                    default:
                        return;
                }
            }
        });
        TwoLineSeekBar twoLineSeekBar = (TwoLineSeekBar) findViewByIdCached(ViewIds.two_line_seek_bar);
        twoLineSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {
            // Passes the first argument through applyAdjustment, which stores it under the checked
            // tab and returns the mapped value that is sent together with adjustType.
            @Override
            public void onSeekChanged(float oldValue, float step) {
                ((MagicImageView) findViewByIdCached(ViewIds.magic_image)).adjustFilter(applyAdjustment(oldValue), adjustType);
            }

            // Nothing happens on release; the image is already updated on every change.
            @Override
            public void onSeekStopped(float value, float step) {
            }
        });
        ((QMUIAlphaImageButton) findViewByIdCached(ViewIds.btn_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
            }
        });

        ((QMUIAlphaImageButton) findViewByIdCached(ViewIds.btn_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                saveImage();
            }
        });
    }

    /**
     * Chooses the field by the checked radio button, not by adjustType, stores the raw value
     * there, shows it on that button's label and returns the filter value. Most cases first
     * squeeze -100..100 into 0..100 with a rounded (v + 100) / 2, and mapRange then spreads that
     * over the filter's range; 0 is returned when no tab is checked.
     */
    private final float applyAdjustment(float oldValue) {
        RadioGroup radioGroup = (RadioGroup) findViewByIdCached(ViewIds.rg_adjust);
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.rb_adjust_brightness:
                brightness = oldValue;
                RadioButton radioButton = (RadioButton) findViewByIdCached(ViewIds.rb_adjust_brightness);
                radioButton.setText(String.valueOf((int) brightness));
                // Brightness spans -0.5..0.5: v = 40 gives 70, and 70 × 1 / 100 − 0.5 = 0.2; v = 0
                // gives 0.
                return mapRange(MathKt.roundToInt((oldValue + 100) / 2), -0.5f, 0.5f);
            case R.id.rb_adjust_contrast:
                contrast = oldValue;
                RadioButton radioButton2 = (RadioButton) findViewByIdCached(ViewIds.rb_adjust_contrast);
                // The label adds 50 so that the neutral position -50 shows as 0, matching what
                // resetAdjustments writes.
                radioButton2.setText(String.valueOf((int) (contrast + 50)));
                // Contrast spans 0..4: v = -50 gives 1.0 and v = 100 gives 4.0.
                return mapRange(MathKt.roundToInt((oldValue + 100) / 2), 0.0f, 4.0f);
            case R.id.rb_adjust_exposure:
                exposure = oldValue;
                RadioButton radioButton3 = (RadioButton) findViewByIdCached(ViewIds.rb_adjust_exposure);
                radioButton3.setText(String.valueOf((int) exposure));
                // Exposure spans -2..2, with 0 at v = 0 (50 × 4 / 100 − 2).
                return mapRange(MathKt.roundToInt((oldValue + 100) / 2), -2.0f, 2.0f);
            case R.id.rb_adjust_hue:
                hue = oldValue;
                RadioButton radioButton5 = (RadioButton) findViewByIdCached(ViewIds.rb_adjust_hue);
                radioButton5.setText(String.valueOf((int) hue));
                // Hue uses the 0..360 bar directly: v = 90 gives round(25) = 25, then 25 × 360 /
                // 100 = 90, so only the rounding to a whole percent changes the angle.
                return mapRange(MathKt.roundToInt(100 * oldValue / 360.0f), 0.0f, 360f);
            case R.id.rb_adjust_saturation:
                saturation = oldValue;
                RadioButton radioButton6 = (RadioButton) findViewByIdCached(ViewIds.rb_adjust_saturation);
                radioButton6.setText(String.valueOf((int) saturation));
                // Saturation spans 0..2, so v = 0 gives 1.0 and v = -100 gives 0.
                return mapRange(MathKt.roundToInt((oldValue + 100) / 2), 0.0f, 2.0f);
            case R.id.rb_adjust_sharpening:
                sharpening = oldValue;
                RadioButton radioButton7 = (RadioButton) findViewByIdCached(ViewIds.rb_adjust_sharpening);
                radioButton7.setText(String.valueOf((int) sharpening));
                // Sharpening spans -4..4, with 0 at v = 0.
                return mapRange(MathKt.roundToInt((oldValue + 100) / 2), -4.0f, 4.0f);
            default:
                return 0.0f;
        }
    }

    /**
     * Puts every field back to its neutral value, zeroes the labels, restores the image view and
     * reapplies IMAGE_ADJUST. clearCheck comes before check() because RadioGroup does not notify
     * when the id is already checked; clearing first makes the brightness check fire the tab
     * listener and reload the bar.
     */
    private final void resetAdjustments() {
        brightness = 0.0f;
        contrast = -50.0f;
        saturation = 0.0f;
        sharpening = 0.0f;
        exposure = 0.0f;
        hue = 0.0f;
        RadioButton radioButton = (RadioButton) findViewByIdCached(ViewIds.rb_adjust_brightness);
        radioButton.setText("0");
        RadioButton radioButton2 = (RadioButton) findViewByIdCached(ViewIds.rb_adjust_contrast);
        radioButton2.setText("0");
        RadioButton radioButton3 = (RadioButton) findViewByIdCached(ViewIds.rb_adjust_saturation);
        radioButton3.setText("0");
        RadioButton radioButton4 = (RadioButton) findViewByIdCached(ViewIds.rb_adjust_sharpening);
        radioButton4.setText("0");
        RadioButton radioButton5 = (RadioButton) findViewByIdCached(ViewIds.rb_adjust_exposure);
        radioButton5.setText("0");
        RadioButton radioButton6 = (RadioButton) findViewByIdCached(ViewIds.rb_adjust_hue);
        radioButton6.setText("0");
        ((RadioGroup) findViewByIdCached(ViewIds.rg_adjust)).clearCheck();
        ((MagicImageView) findViewByIdCached(ViewIds.magic_image)).restore();
        ((MagicImageView) findViewByIdCached(ViewIds.magic_image)).setFilter(MagicFilterType.IMAGE_ADJUST);
        ((RadioGroup) findViewByIdCached(ViewIds.rg_adjust)).check(R.id.rb_adjust_brightness);
    }

    private final void saveImage() {
        // When all six values are still neutral there is nothing to save, so the screen closes
        // without writing a file or returning a path.
        if (this.brightness == 0.0f && this.contrast == -50.0f && this.saturation == 0.0f && this.sharpening == 0.0f && this.exposure == 0.0f && this.hue == 0.0f) {
            finish();
        } else {
            showNonCancelableLoadingDialog("");
            // Starts a non-daemon worker at once with no class loader, name or priority set
            // (priority -1 leaves it unchanged) and runs SaveTask on it.
            ThreadsKt.thread(true, false, null, null, -1, new SaveTask());
        }
    }

    /**
     * Zero-argument Kotlin function run on the worker thread that saveImage starts.
     */
    class SaveTask extends Lambda<Unit> implements Function0<Unit> {
        SaveTask() {
            super(0);
        }

        @Override
        public Unit invoke() {
            saveBitmap();
            return Unit.INSTANCE;
        }

        /**
         * Runs off the UI thread. If anything throws, the error is printed and the loading dialog
         * is dismissed, so the screen stays open and nothing is returned.
         */
        public final void saveBitmap() {
            try {
                ((MagicImageView) findViewByIdCached(ViewIds.magic_image)).commit();
                // Keeps the fixed one-second pause between the view's commit() and reading its
                // bitmap; changing this order or delay changes which bitmap gets saved.
                Thread.sleep(1000);
                // Writes the view's bitmap under the app's temporary path and keeps the returned
                // path for the UI thread.
                Context context = ParamsActivity.this.context;
                MagicImageView magicImageView = (MagicImageView) findViewByIdCached(ViewIds.magic_image);
                Bitmap bitmap = magicImageView.getBitmap();
                final String savePath = BitmapUtils.saveBitmapToDir(context, bitmap, App.getInstance().getCacheTempPath2());
                // The dialog and returnResult are handled on the UI thread, so both are posted
                // back with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        dismissLoadingDialog();
                        returnResult(savePath);
                    }
                });
            } catch (Throwable thrown) {
                thrown.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        dismissLoadingDialog();
                    }
                });
            }
        }

    }


    /**
     * Linear map from a 0..100 percentage onto the range running from the second argument to the
     * third: 25 onto 0..4 gives 25 × 4 / 100 + 0 = 1.0, and 50 onto -2..2 gives 0.
     */
    private final float mapRange(int newValue, float oldValue, float max) {
        return (((float) newValue) * (max - oldValue)) / 100f + oldValue;
    }

    /**
     * Holds the factory for this screen's launch intent.
     */
    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Builds an explicit intent for this activity, with the image path stored under the extra
         * key "Path".
         */
        public final Intent createIntent(Context context, String image) {
            Intent intent = new Intent(context, ParamsActivity.class);
            intent.putExtra("Path", image);
            return intent;
        }
    }
}
