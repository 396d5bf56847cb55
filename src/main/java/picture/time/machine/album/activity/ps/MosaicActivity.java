/*
 * Screen for brushing a mosaic effect over a loaded image, with undo, redo, five brush sizes,
 * close and save. initView wires the buttons, then loads the image and hands the bitmap through
 * BitmapCallback to initDoodleView, which builds the DoodleView inside fl_mosaic. Save asks the
 * DoodleView for its result, which comes back through onSaved to saveImage; SaveTask then writes
 * the file on a worker thread and returns its path on the UI thread. The undo and redo enabled
 * states are kept in step by addItem and the two click handlers. The static accessors at the end
 * let the inner classes reach private members.
 */
package picture.time.machine.album.activity.ps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import cn.hzw.doodle.DoodleOnTouchGestureListener;
import cn.hzw.doodle.DoodlePath;
import cn.hzw.doodle.DoodlePen;
import cn.hzw.doodle.DoodleShape;
import cn.hzw.doodle.DoodleTouchDetector;
import cn.hzw.doodle.DoodleView;
import cn.hzw.doodle.IDoodleListener;
import cn.hzw.doodle.core.IDoodle;
import cn.hzw.doodle.core.IDoodleItem;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import picture.time.machine.album.App;
import picture.time.machine.album.ViewIds;
import picture.time.machine.album.util.BitmapUtils;
import time.machine.album.R;

public final class MosaicActivity extends BaseImageActivity {
    /**
     * Shared instance whose createIntent builds the launch intent for this screen.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Gesture listener built for the current doodle view; assigned only in initDoodleView.
     */
    private DoodleOnTouchGestureListener touchDetector;
    /**
     * Created lazily by getViewCached and keyed by view id.
     */
    private HashMap viewCache;
    /**
     * Stays null until the bitmap callback runs, which is why every handler checks it before use.
     */
    private DoodleView doodleView;

    private final void initDoodleView(Bitmap bitmap) {
        // The listener handles the saved bitmap and the one-time setup once the view is ready.
        doodleView = new DoodleView(context, bitmap, new IDoodleListener() {
            @Override
            public void onSaved(IDoodle doodle, Bitmap bitmap, Runnable runnable) {
                saveImageFromDoodle(MosaicActivity.this, bitmap);
            }

            @Override
            public void onReady(IDoodle doodle) {
                // Sets non-edit mode, the mosaic pen, freehand shape, a mosaic colour made with
                // level 50 and size 40, the same size the rb_mosaic2 option selects.
                if (getDoodleView(MosaicActivity.this) != null) getDoodleView(MosaicActivity.this).setEditMode(false);
                if (getDoodleView(MosaicActivity.this) != null) getDoodleView(MosaicActivity.this).setPen(DoodlePen.MOSAIC);
                if (getDoodleView(MosaicActivity.this) != null) getDoodleView(MosaicActivity.this).setShape(DoodleShape.HAND_WRITE);
                if (getDoodleView(MosaicActivity.this) != null) getDoodleView(MosaicActivity.this).setColor(DoodlePath.getMosaicColor(getDoodleView(MosaicActivity.this), 50));
                if (getDoodleView(MosaicActivity.this) != null) getDoodleView(MosaicActivity.this).setSize(40f);
            }
        }) {

            @Override
            public void addItem(IDoodleItem item) {
                // Each new stroke enables undo and disables redo, so the buttons match the stroke
                // history after drawing.
                super.addItem(item);
                QMUIAlphaImageButton undoButton = (QMUIAlphaImageButton) getViewCached(ViewIds.qib_undo);
                undoButton.setEnabled(true);
                QMUIAlphaImageButton redoButton = (QMUIAlphaImageButton) getViewCached(ViewIds.qib_redo);
                redoButton.setEnabled(false);
            }
        };
        // The second argument is null; the listener is wrapped in a DoodleTouchDetector that
        // becomes the view's default touch handling.
        DoodleOnTouchGestureListener gestureListener = new DoodleOnTouchGestureListener(doodleView, null);
        touchDetector = gestureListener;
        if (doodleView != null) {
            doodleView.setDefaultTouchDetector(new DoodleTouchDetector(context, gestureListener));
        }
        ((FrameLayout) getViewCached(ViewIds.fl_mosaic)).addView(doodleView);
    }


    private final void initListeners() {
        QMUIAlphaImageButton undoButton = (QMUIAlphaImageButton) getViewCached(ViewIds.qib_undo);
        // Both buttons start disabled because no stroke exists before the user draws.
        undoButton.setEnabled(false);
        QMUIAlphaImageButton redoButton = (QMUIAlphaImageButton) getViewCached(ViewIds.qib_redo);
        redoButton.setEnabled(false);
        ((QMUIAlphaImageButton) getViewCached(ViewIds.qib_undo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // After undoing, undo stays enabled only while strokes remain, and redo is
                // enabled. Example: with one stroke, undo leaves a count of 0, so undo turns off
                // and redo turns on.
                if (getDoodleView(MosaicActivity.this) != null) getDoodleView(MosaicActivity.this).undo();

                QMUIAlphaImageButton undo = (QMUIAlphaImageButton) getViewCached(ViewIds.qib_undo);
                undo.setEnabled((getDoodleView(MosaicActivity.this) != null ? getDoodleView(MosaicActivity.this).getItemCount() : 0) > 0);
                QMUIAlphaImageButton redo = (QMUIAlphaImageButton) getViewCached(ViewIds.qib_redo);
                redo.setEnabled(true);
            }
        });
        ((QMUIAlphaImageButton) getViewCached(ViewIds.qib_redo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Redoes one item; redo stays enabled while undone items remain. Example: with two
                // undone, one redo leaves a redo count of 1, so redo stays on.
                if (getDoodleView(MosaicActivity.this) != null) getDoodleView(MosaicActivity.this).redo(1);

                QMUIAlphaImageButton undo = (QMUIAlphaImageButton) getViewCached(ViewIds.qib_undo);
                undo.setEnabled(true);
                QMUIAlphaImageButton redo = (QMUIAlphaImageButton) getViewCached(ViewIds.qib_redo);
                redo.setEnabled((getDoodleView(MosaicActivity.this) != null ? getDoodleView(MosaicActivity.this).getRedoItemCount() : 0) > 0);
            }
        });
        ((RadioGroup) getViewCached(ViewIds.rg_mosaic_size)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Maps the five options to sizes 20, 40, 60, 80 and 100; any other id changes
                // nothing.
                switch (checkedId) {
                    case R.id.rb_mosaic1:
                        if (getDoodleView(MosaicActivity.this) != null) getDoodleView(MosaicActivity.this).setSize(20f);
                        return;
                    case R.id.rb_mosaic2:
                        if (getDoodleView(MosaicActivity.this) != null) getDoodleView(MosaicActivity.this).setSize(40f);
                        return;
                    case R.id.rb_mosaic3:
                        if (getDoodleView(MosaicActivity.this) != null) getDoodleView(MosaicActivity.this).setSize(60f);
                        return;
                    case R.id.rb_mosaic4:
                        if (getDoodleView(MosaicActivity.this) != null) getDoodleView(MosaicActivity.this).setSize(80f);
                        return;
                    case R.id.rb_mosaic5:
                        if (getDoodleView(MosaicActivity.this) != null) getDoodleView(MosaicActivity.this).setSize(100f);
                        return;
                    default:
                        return;
                }
            }
        });
        ((QMUIAlphaImageButton) getViewCached(ViewIds.qib_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
            }
        });
        ((QMUIAlphaImageButton) getViewCached(ViewIds.qib_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The result reaches saveImage through the onSaved callback.
                if (getDoodleView(MosaicActivity.this) != null) getDoodleView(MosaicActivity.this).save();
            }
        });
    }

    private final void saveImage(Bitmap image) {
        // A missing or recycled bitmap closes the screen without writing anything.
        if (image == null || image.isRecycled()) {
            finish();
        } else {
            // The dialog cannot be cancelled and is dismissed by hideProgress once the save
            // finishes.
            showNonCancelableLoadingDialog("");
            // Save on a background thread with the default thread settings
            ThreadsKt.thread(true, false, null, null, -1, new SaveTask(image));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps_mosaic;
    }

    @Override
    protected void initView() {
        // When checkImagePath returns true, setup stops before any listener or bitmap loading
        // happens.
        if (checkImagePath()) {
            return;
        }

        // Listeners are attached before the bitmap loads, so their handlers must cope with a null
        // doodle view.
        initListeners();
        refreshAds((FrameLayout) getViewCached(ViewIds.fl_ad), (ViewGroup) findViewById(R.id.bannerView2));
        FrameLayout frameLayout = (FrameLayout) getViewCached(ViewIds.fl_mosaic);

        // The loaded bitmap arrives at BitmapCallback, which builds the doodle view.
        loadCurrentBitmap(frameLayout, new BitmapCallback());
    }

    /**
     * Single-argument Kotlin function object that forwards the loaded bitmap to setupDoodleView
     * and returns Unit.
     */
    private final class BitmapCallback extends Lambda implements Function1 {
        BitmapCallback() {
            super(1);
        }

        @Override
        public Object invoke(Object arg) {
            onBitmap((Bitmap) arg);
            return Unit.INSTANCE;
        }

        public final void onBitmap(Bitmap it) {
            setupDoodleView(MosaicActivity.this, it);
        }
    }

    /**
     * Zero-argument function object run on a worker thread; it holds the bitmap to be written.
     */
    private final class SaveTask extends Lambda implements Function0 {
        private final Bitmap image;

        public SaveTask(Bitmap bitmap) {
            super(0);
            this.image = bitmap;
        }

        private void save() {
            // Writes the bitmap into the app's temporary cache directory; this file work stays off
            // the UI thread.
            String savePath = BitmapUtils.saveBitmapToDir(getActivityContext(MosaicActivity.this), image,
                    App.getInstance().getCacheTempPath2());
            // Dismissing the dialog and returning the path touch the UI, so they are posted back
            // to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    hideProgress(MosaicActivity.this);
                    returnResult(savePath);
                }
            });
        }

        @Override
        public Object invoke() {
            save();
            return Unit.INSTANCE;
        }
    }

    // Finds a view by id, caching it for later lookups
    public View getViewCached(int id) {
        // The map is created on first lookup.
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        // A view that findViewById cannot find is stored as null, so the next lookup for that id
        // searches again.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The image path travels under the "Path" extra.
         */
        public final Intent createIntent(Context context, String image) {
            Intent intent = new Intent(context, MosaicActivity.class);
            intent.putExtra("Path", image);
            return intent;
        }
    }

    /**
     * Static accessor used by the inner listeners and tasks; the result is null before the bitmap
     * loads.
     */
    public static final DoodleView getDoodleView(MosaicActivity mosaicActivity) {
        return mosaicActivity.doodleView;
    }

    /**
     * Context handed to BitmapUtils when the worker thread saves the image.
     */
    public static final Context getActivityContext(MosaicActivity mosaicActivity) {
        return mosaicActivity.context;
    }

    /**
     * Path from the onSaved callback into saveImage.
     */
    public static final void saveImageFromDoodle(MosaicActivity mosaicActivity, Bitmap bitmap) {
        mosaicActivity.saveImage(bitmap);
    }

    /**
     * Called from the UI-thread runnable after the file has been written.
     */
    public static final void hideProgress(MosaicActivity mosaicActivity) {
        mosaicActivity.dismissLoadingDialog();
    }

    /**
     * Path from BitmapCallback into initDoodleView.
     */
    public static final void setupDoodleView(MosaicActivity mosaicActivity, Bitmap bitmap) {
        mosaicActivity.initDoodleView(bitmap);
    }
}
