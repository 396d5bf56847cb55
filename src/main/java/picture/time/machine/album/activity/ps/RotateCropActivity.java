/*
 * Screen that lets the user rotate an image in quarter turns and crop it with a free or
 * fixed-ratio frame, then saves the crop and returns its path. The path arrives in the "Path"
 * extra set by Companion.newIntent and is checked in initView before the decoded bitmap is placed
 * in the crop view. Rotation and saving run on worker threads, and each posts its result back to
 * the UI thread. The rotation field links the left-turn button to the button that undoes those
 * turns.
 */
package picture.time.machine.album.activity.ps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.zero.magicshow.crop.CropImageView;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function1;

import picture.time.machine.album.App;
import picture.time.machine.album.ViewIds;
import picture.time.machine.album.util.BitmapUtils;
import time.machine.album.R;

public final class RotateCropActivity extends BaseImageActivity {
    public static final Companion Companion = new Companion();

    // Degrees the image has been turned left since the last reset
    private float rotation;
    /**
     * Lazily created map from view id to view, filled by findCachedViewById.
     */
    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_rotate_crop;
    }

    @Override
    protected boolean isStatusBarLight() {
        return false;
    }

    @Override
    protected void initView() {
        // Stops setup when there is no path, since the activity is already finishing.
        if (checkImagePath()) {
            return;
        }
        setupListeners();
        refreshAds((FrameLayout) findCachedViewById(ViewIds.ad_container),
                (ViewGroup) findViewById(R.id.bannerView2));
        CropImageView cropImage = (CropImageView) findCachedViewById(ViewIds.crop_image);
        // If decoding fails, the base class shows a tip on the crop view instead of calling this
        // back.
        loadCurrentBitmap(cropImage, it -> {
            ((CropImageView) findCachedViewById(ViewIds.crop_image)).setImageBitmap(it);
            return Unit.INSTANCE;
        });
    }

    private void setupListeners() {
        ((RadioGroup) findCachedViewById(ViewIds.radioCrop)).setOnCheckedChangeListener((group, id) -> {
            // rb_crop1 frees the frame, and each other button locks it to one fixed ratio.
            switch (id) {
                case R.id.rb_crop1:
                    ((CropImageView) findCachedViewById(ViewIds.crop_image)).setFixedAspectRatio(false);
                    break;
                case R.id.rb_crop2:
                    ((CropImageView) findCachedViewById(ViewIds.crop_image)).setFixedAspectRatio(true);
                    ((CropImageView) findCachedViewById(ViewIds.crop_image)).setAspectRatio(9, 16);
                    break;
                case R.id.rb_crop3:
                    ((CropImageView) findCachedViewById(ViewIds.crop_image)).setFixedAspectRatio(true);
                    ((CropImageView) findCachedViewById(ViewIds.crop_image)).setAspectRatio(3, 4);
                    break;
                case R.id.rb_crop4:
                    ((CropImageView) findCachedViewById(ViewIds.crop_image)).setFixedAspectRatio(true);
                    ((CropImageView) findCachedViewById(ViewIds.crop_image)).setAspectRatio(4, 3);
                    break;
                case R.id.rb_crop5:
                    ((CropImageView) findCachedViewById(ViewIds.crop_image)).setFixedAspectRatio(true);
                    ((CropImageView) findCachedViewById(ViewIds.crop_image)).setAspectRatio(16, 9);
                    break;
                default:
                    break;
            }
        });
        ((QMUIAlphaImageButton) findCachedViewById(ViewIds.ib_back)).setOnClickListener(view -> finish());
        ((QMUIAlphaImageButton) findCachedViewById(ViewIds.ib_rotate_left)).setOnClickListener(view -> rotateLeft());
        ((QMUIAlphaImageButton) findCachedViewById(ViewIds.ib_rotate_right)).setOnClickListener(view -> applyRotation());
        ((QMUIAlphaImageButton) findCachedViewById(ViewIds.ib_done)).setOnClickListener(view -> {
            CropImageView cropImage = (CropImageView) findCachedViewById(ViewIds.crop_image);
            // The cropped bitmap from the view is saved. saveBitmap finishes without a result if
            // it is null or recycled.
            saveBitmap(cropImage.getCroppedImage());
        });
    }

    /**
     * Runs block with the shown bitmap only when the view holds a BitmapDrawable whose bitmap is
     * non-null and not recycled. Otherwise the button press does nothing.
     */
    private void withCurrentBitmap(Function1<? super Bitmap, Unit> block) {
        CropImageView cropImage = (CropImageView) findCachedViewById(ViewIds.crop_image);
        Drawable drawable = cropImage.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                block.invoke(bitmap);
            }
        }
    }

    // Turns the image back by the accumulated angle and resets the crop ratio
    private void applyRotation() {
        withCurrentBitmap(bitmap -> {
            // A multiple of 360 means the image is already upright, so only the counter and the
            // ratio are reset and no new bitmap is built. For example, four left turns give 360.
            if (rotation % 360.0F == 0.0F) {
                rotation = 0.0F;
                ((RadioGroup) findCachedViewById(ViewIds.radioCrop)).check(R.id.rb_crop1);
            } else {
                showLoadingDialog("");
                ThreadsKt.thread(true, false, null, null, -1, () -> {
                    Matrix matrix = new Matrix();
                    // A positive angle cancels the left turns. After three presses rotation is
                    // 270, and turning by 270 brings the image back upright. The new bitmap is
                    // built with filtering.
                    matrix.setRotate(rotation % 360.0F);
                    Bitmap bm2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                            true);
                    runOnUiThread(() -> {
                        dismissLoadingDialog();
                        // The counter is reset on the UI thread together with the new bitmap, so
                        // the next left turn counts from zero.
                        rotation = 0.0F;
                        ((RadioGroup) findCachedViewById(ViewIds.radioCrop)).check(R.id.rb_crop1);
                        ((CropImageView) findCachedViewById(ViewIds.crop_image)).setImageBitmap(bm2);
                    });
                    return Unit.INSTANCE;
                });
            }
            return Unit.INSTANCE;
        });
    }

    private void rotateLeft() {
        withCurrentBitmap(bitmap -> {
            showLoadingDialog("");
            ThreadsKt.thread(true, false, null, null, -1, () -> {
                // Each press adds 90 to the counter and turns the shown bitmap by minus 90, a
                // quarter turn counterclockwise. The counter therefore tracks the net left turn
                // that applyRotation later reverses.
                rotation = rotation + 90;
                Matrix matrix = new Matrix();
                matrix.setRotate(-90.0F);
                Bitmap bm2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                        true);
                runOnUiThread(() -> {
                    dismissLoadingDialog();
                    ((CropImageView) findCachedViewById(ViewIds.crop_image)).setImageBitmap(bm2);
                });
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }

    private void saveBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            showLoadingDialog("");
            ThreadsKt.thread(true, false, null, null, -1, () -> {
                // The crop is written into the directory given by getCacheTempPath2. The returned
                // path is passed back to the caller as an OK result.
                String savePath = BitmapUtils.saveBitmapToDir(context, bitmap,
                        App.getInstance().getCacheTempPath2());
                runOnUiThread(() -> {
                    dismissLoadingDialog();
                    returnResult(savePath);
                });
                return Unit.INSTANCE;
            });
            return;
        }
        // A null or recycled crop closes the screen without setting a result.
        finish();
    }

    /**
     * Looks a view up once and reuses it afterwards. A null lookup is stored, but it is searched
     * again next time because get then returns null.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Builds the launch intent. The image path goes in the "Path" extra that checkImagePath
         * reads.
         */
        public final Intent newIntent(Context context, String image) {
            Intent intent = new Intent(context, RotateCropActivity.class);
            intent.putExtra("Path", image);
            return intent;
        }
    }
}
