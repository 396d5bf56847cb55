/*
 * Runs a photo-editing hub with linear undo and redo over a list of image files. mPaths holds each
 * version's file path and mPosition indexes the one on screen. initView seeds the list with the
 * incoming path and registers mTurnFun; psBtnClick then either moves mPosition for undo and redo,
 * or launches an editor on the current file through mTurnFun. The result callback trims any redo
 * tail, and ResultBitmapSetter appends the returned file once its bitmap loads. Undo is enabled
 * only while mPosition > 0 and redo only while mPosition < size - 1, which keeps the index
 * arithmetic in bounds, and SaveTask copies the current file off the UI thread.
 */
package picture.time.machine.album.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.doris.media.picker.utils.MediaUtils;
import com.github.chrisbanes.photoview.PhotoView;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.anko.internals.AnkoInternals;

import picture.time.machine.album.App;
import picture.time.machine.album.ViewIds;
import picture.time.machine.album.activity.ps.BaseImageActivity;
import picture.time.machine.album.activity.ps.FilterActivity;
import picture.time.machine.album.activity.ps.FrameActivity;
import picture.time.machine.album.activity.ps.GraffitiActivity;
import picture.time.machine.album.activity.ps.MosaicActivity;
import picture.time.machine.album.activity.ps.ParamsActivity;
import picture.time.machine.album.activity.ps.RotateCropActivity;
import picture.time.machine.album.activity.ps.SuperposeActivity;
import picture.time.machine.album.activity.ps.TextActivity;
import picture.time.machine.album.util.BitmapUtils;
import picture.time.machine.album.util.FileUtils;

import time.machine.album.R;

/**
 * Extends BaseImageActivity, whose loadCurrentBitmap and loadBitmap deliver decoded bitmaps to the
 * setter classes below, and whose checkImagePath result gates initView.
 */
public final class PsActivity extends BaseImageActivity {
    /**
     * Holds start(), the entry point used to open this screen with a path and an optional tool id.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Index into mPaths of the version on screen; 0 is the starting image, so saveImage treats 0
     * as unchanged.
     */
    private int mPosition;
    /**
     * Launcher shared by all eight editor buttons; it is set in initView and read in psBtnClick,
     * where a null value throws.
     */
    private ActivityResultLauncher<Intent> mTurnFun;
    /**
     * Lazy id-to-view map behind getCachedView, created on the first lookup.
     */
    private HashMap mViewCache;
    /**
     * Ordered history of image file paths: entry 0 is the path the screen was started with, and
     * each accepted editor result is appended after the current position.
     */
    private final ArrayList<String> mPaths = new ArrayList<>();

    /**
     * Refuses to save while the starting image is shown. Otherwise it blocks the UI with a loading
     * dialog and hands the file copy to SaveTask on a new thread.
     */
    private final void saveImage() {
        // Position 0 means no edit is on screen, including after every edit has been undone, so a
        // "not modified, no need to save" tip is shown on the save button instead.
        if (this.mPosition == 0) {
            showStatusTipWithDelay((QMUIAlphaImageButton) getCachedView(ViewIds.qib_save), "未修改图片，无需保存");
            return;
        }
        showNonCancelableLoadingDialog("正在保存");
        // Arguments follow Kotlin's thread(start, isDaemon, contextClassLoader, name, priority,
        // block): start at once, non-daemon, default loader and name, and -1 to keep the default
        // priority.
        ThreadsKt.thread(true, false, null, null, -1, new SaveTask());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ps;
    }

    @Override
    protected void initView() {
        // When checkImagePath returns true, the rest of setup is skipped, leaving mPaths empty and
        // mTurnFun unregistered.
        if (checkImagePath()) {
            return;
        }
        // Seeds the history with the starting path at index 0, matching mPosition's initial 0.
        this.mPaths.add(getImagePath());
        // Both history buttons start disabled because a one-entry history has nothing to undo or
        // redo.
        QMUIAlphaImageButton undoButton = (QMUIAlphaImageButton) getCachedView(ViewIds.qib_undo);
        Intrinsics.checkNotNullExpressionValue(undoButton, "qib_undo");
        undoButton.setEnabled(false);
        QMUIAlphaImageButton redoButton = (QMUIAlphaImageButton) getCachedView(ViewIds.qib_redo);
        Intrinsics.checkNotNullExpressionValue(redoButton, "qib_redo");
        redoButton.setEnabled(false);
        PhotoView photoView = (PhotoView) getCachedView(ViewIds.photo_view);
        Intrinsics.checkNotNullExpressionValue(photoView, "photo_view");
        // InitBitmapSetter only displays the bitmap, since the history is already set up above.
        loadCurrentBitmap(photoView, new InitBitmapSetter());
        // Each editor launched from psBtnClick reports back here, and a usable path becomes the
        // newest history entry.
        this.mTurnFun = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult result) {
                Intrinsics.checkNotNullExpressionValue(result, "it");
                // A cancelled editor, or one that returns no non-empty "Path",
                // leaves the history untouched.
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    // Editors return the edited file's path in the "Path" extra; a missing data
                    // intent is treated the same as a missing extra.
                    final String stringExtra = data != null ? data.getStringExtra("Path") : null;
                    boolean isEmpty = true;
                    if (stringExtra != null && stringExtra.length() != 0) {
                        isEmpty = false;
                    }
                    if (!isEmpty) {
                        // drop the redo history beyond the current position
                        if (PsActivity.this.mPosition < PsActivity.this.mPaths.size() - 1) {
                            // Example: with five entries and mPosition 1, last is 4 and first is
                            // 2, so the loop removes the tail three times and leaves indices 0 and
                            // 1.
                            int last = PsActivity.this.mPaths.size() - 1;
                            int first = PsActivity.this.mPosition + 1;
                            // The outer check gives mPosition + 1 <= size - 1, so this holds here.
                            // The loop counts last down to first and removes one tail entry per
                            // pass.
                            if (last >= first) {
                                while (true) {
                                    CollectionsKt.removeLast(PsActivity.this.mPaths);
                                    if (last == first) {
                                        break;
                                    }
                                    last--;
                                }
                            }
                        }
                        PhotoView resultPhotoView = (PhotoView) getCachedView(ViewIds.photo_view);
                        Intrinsics.checkNotNullExpressionValue(resultPhotoView, "photo_view");
                        // The tail is trimmed now, but the new path is only appended once its
                        // bitmap has loaded, inside ResultBitmapSetter.
                        loadBitmap(stringExtra, resultPhotoView, new ResultBitmapSetter(stringExtra));
                    }
                }
            }
        });
        // The launcher has to be registered here during initView, before the activity is started,
        // or registration fails.
        // "Type" holds a view id; when nonzero, the matching tool button is clicked so that editor
        // opens at once.
        int intExtra = getIntent().getIntExtra("Type", 0);
        // The default of 0 means no tool is preselected; a nonzero id that isn't found in this
        // layout is ignored.
        if (intExtra != 0) {
            View findViewById = findViewById(intExtra);
            if (findViewById != null) {
                findViewById.performClick();
            }
        }
        // The banner gets the cached bannerView plus a second container looked up by id directly.
        showBanner((FrameLayout) getCachedView(ViewIds.bannerView), (ViewGroup) findViewById(R.id.bannerView2));
    }

    @Override
    protected void onSave() {
        // Posts saveImage to the save button's queue, so it runs on the UI thread after the
        // current callback returns.
        super.onSave();
        ((QMUIAlphaImageButton) getCachedView(ViewIds.qib_save)).post(new Runnable() {
            @Override
            public final void run() {
                PsActivity.this.saveImage();
            }
        });
    }

    /**
     * Looks up a view once and reuses it. A missing id stores null, and because a null hit is
     * treated as a miss, the next call searches again.
     */
    public View getCachedView(int id) {
        if (this.mViewCache == null) {
            this.mViewCache = new HashMap();
        }
        View view = (View) this.mViewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this.mViewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the folder that App reports as getCacheTempPath2 when this screen is destroyed.
        App app = App.getInstance();
        FileUtils.deleteFolder2(app.getCacheTempPath2());
    }

    /**
     * Single click handler for the toolbar, which compares the clicked view with cached views.
     * Back, undo and redo finish after their own branch, while the save and tool checks run in
     * sequence and act only on the button that matches.
     */
    public final void psBtnClick(View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        if (Intrinsics.areEqual(view, getCachedView(ViewIds.qib_back))) {
            onBackPressed();
            return;
        }
        int undoId = ViewIds.qib_undo;
        if (Intrinsics.areEqual(view, getCachedView(undoId))) {
            // Steps back before reading the path. This relies on undo being enabled only while
            // mPosition > 0, which keeps the index at 0 or above.
            int position = this.mPosition - 1;
            this.mPosition = position;
            String path = this.mPaths.get(position);
            Intrinsics.checkNotNullExpressionValue(path, "mPaths[mPosition]");
            PhotoView photoView = (PhotoView) getCachedView(ViewIds.photo_view);
            Intrinsics.checkNotNullExpressionValue(photoView, "photo_view");
            // The position changes before the load, so UndoBitmapSetter only has the bitmap to
            // show.
            loadBitmap(path, photoView, new UndoBitmapSetter());
            // Reaching the starting image disables undo. Redo is enabled because the entry just
            // left still lies ahead.
            if (this.mPosition == 0) {
                QMUIAlphaImageButton undoButton = (QMUIAlphaImageButton) getCachedView(undoId);
                Intrinsics.checkNotNullExpressionValue(undoButton, "qib_undo");
                undoButton.setEnabled(false);
            }
            QMUIAlphaImageButton redoButton = (QMUIAlphaImageButton) getCachedView(ViewIds.qib_redo);
            Intrinsics.checkNotNullExpressionValue(redoButton, "qib_redo");
            redoButton.setEnabled(true);
        } else {
            int redoId = ViewIds.qib_redo;
            if (Intrinsics.areEqual(view, getCachedView(redoId))) {
                // Mirrors undo: redo is enabled only while a later entry exists, so mPosition + 1
                // stays inside mPaths.
                int position = this.mPosition + 1;
                this.mPosition = position;
                String path = this.mPaths.get(position);
                Intrinsics.checkNotNullExpressionValue(path, "mPaths[mPosition]");
                PhotoView photoView = (PhotoView) getCachedView(ViewIds.photo_view);
                Intrinsics.checkNotNullExpressionValue(photoView, "photo_view");
                loadBitmap(path, photoView, new RedoBitmapSetter());
                QMUIAlphaImageButton undoButton = (QMUIAlphaImageButton) getCachedView(undoId);
                Intrinsics.checkNotNullExpressionValue(undoButton, "qib_undo");
                undoButton.setEnabled(true);
                // Example: with three entries, redo from 1 lands on 2, which equals size - 1, so
                // redo is disabled.
                if (this.mPosition == this.mPaths.size() - 1) {
                    QMUIAlphaImageButton redoButton = (QMUIAlphaImageButton) getCachedView(redoId);
                    Intrinsics.checkNotNullExpressionValue(redoButton, "qib_redo");
                    redoButton.setEnabled(false);
                }
            } else {
                // The save button only calls showStartupAd; the copy itself goes through onSave
                // and saveImage.
                if (Intrinsics.areEqual(view, getCachedView(ViewIds.qib_save))) {
                    showStartupAd();
                    return;
                }
                // Each tool branch passes the file at mPosition to its editor, so edits build on
                // whichever version is on screen, including one reached by undo.
                if (Intrinsics.areEqual(view, getCachedView(ViewIds.qib_filter))) {
                    ActivityResultLauncher<Intent> launcher = this.mTurnFun;
                    if (launcher != null) {
                        FilterActivity.Companion companion = FilterActivity.Companion;
                        Context context = this.context;
                        String path = this.mPaths.get(this.mPosition);
                        Intrinsics.checkNotNullExpressionValue(path, "mPaths[mPosition]");
                        Intent intent = companion.createIntent(context, path);
                        launcher.launch(intent);
                    } else {
                        // Kotlin's lateinit check, reached when initView returned before
                        // registering the launcher.
                        Intrinsics.throwUninitializedPropertyAccessException("mTurnFun");
                        throw null;
                    }
                }
                if (Intrinsics.areEqual(view, getCachedView(ViewIds.qib_graffiti))) {
                    ActivityResultLauncher<Intent> launcher = this.mTurnFun;
                    if (launcher != null) {
                        GraffitiActivity.Companion companion = GraffitiActivity.Companion;
                        Context context = this.context;
                        String path = this.mPaths.get(this.mPosition);
                        Intrinsics.checkNotNullExpressionValue(path, "mPaths[mPosition]");
                        Intent intent = companion.createIntent(context, path);
                        launcher.launch(intent);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mTurnFun");
                        throw null;
                    }
                }
                if (Intrinsics.areEqual(view, getCachedView(ViewIds.qib_frame))) {
                    ActivityResultLauncher<Intent> launcher = this.mTurnFun;
                    if (launcher != null) {
                        FrameActivity.Companion companion = FrameActivity.Companion;
                        Context context = this.context;
                        String path = this.mPaths.get(this.mPosition);
                        Intrinsics.checkNotNullExpressionValue(path, "mPaths[mPosition]");
                        Intent intent = companion.createIntent(context, path);
                        launcher.launch(intent);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mTurnFun");
                        throw null;
                    }
                }
                if (Intrinsics.areEqual(view, getCachedView(ViewIds.qib_params))) {
                    ActivityResultLauncher<Intent> launcher = this.mTurnFun;
                    if (launcher != null) {
                        ParamsActivity.Companion companion = ParamsActivity.companion;
                        Context context = this.context;
                        String path = this.mPaths.get(this.mPosition);
                        Intrinsics.checkNotNullExpressionValue(path, "mPaths[mPosition]");
                        Intent intent = companion.createIntent(context, path);
                        launcher.launch(intent);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mTurnFun");
                        throw null;
                    }
                }
                if (Intrinsics.areEqual(view, getCachedView(ViewIds.qib_superpose))) {
                    ActivityResultLauncher<Intent> launcher = this.mTurnFun;
                    if (launcher != null) {
                        SuperposeActivity.Companion companion = SuperposeActivity.Companion;
                        Context context = this.context;
                        String path = this.mPaths.get(this.mPosition);
                        Intrinsics.checkNotNullExpressionValue(path, "mPaths[mPosition]");
                        Intent intent = companion.createIntent(context, path);
                        launcher.launch(intent);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mTurnFun");
                        throw null;
                    }
                }
                if (Intrinsics.areEqual(view, getCachedView(ViewIds.qib_text))) {
                    ActivityResultLauncher<Intent> launcher = this.mTurnFun;
                    if (launcher != null) {
                        TextActivity.Launcher textLauncher = TextActivity.Launcher;
                        Context context = this.context;
                        String path = this.mPaths.get(this.mPosition);
                        Intrinsics.checkNotNullExpressionValue(path, "mPaths[mPosition]");
                        Intent intent = textLauncher.createIntent(context, path);
                        launcher.launch(intent);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mTurnFun");
                        throw null;
                    }
                }
                if (Intrinsics.areEqual(view, getCachedView(ViewIds.qib_rotate_crop))) {
                    ActivityResultLauncher<Intent> launcher = this.mTurnFun;
                    if (launcher != null) {
                        RotateCropActivity.Companion companion = RotateCropActivity.Companion;
                        Context context = this.context;
                        String path = this.mPaths.get(this.mPosition);
                        Intrinsics.checkNotNullExpressionValue(path, "mPaths[mPosition]");
                        // This editor's intent comes from newIntent rather than createIntent, with
                        // the same current path.
                        Intent intent = companion.newIntent(context, path);
                        launcher.launch(intent);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mTurnFun");
                        throw null;
                    }
                }
                if (Intrinsics.areEqual(view, getCachedView(ViewIds.qib_mosaic))) {
                    ActivityResultLauncher<Intent> launcher = this.mTurnFun;
                    if (launcher != null) {
                        MosaicActivity.Companion companion = MosaicActivity.Companion;
                        Context context = this.context;
                        String path = this.mPaths.get(this.mPosition);
                        Intrinsics.checkNotNullExpressionValue(path, "mPaths[mPosition]");
                        Intent intent = companion.createIntent(context, path);
                        launcher.launch(intent);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mTurnFun");
                        throw null;
                    }
                }
            }
        }
    }

    /**
     * Holds start(); its only instance is PsActivity.Companion.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Opens this screen with the path as "Path" and type as "Type", where type is a view id
         * that initView clicks, or 0 for none. An empty path or a null context returns without
         * starting anything.
         */
        public final void start(Context context, String path, int type) {
            Intrinsics.checkNotNullParameter(path, "path");
            boolean isEmpty = false;
            if (path.length() == 0) {
                isEmpty = true;
            }
            if (isEmpty) {
                return;
            }
            if (context != null) {
                AnkoInternals.internalStartActivity(context, PsActivity.class, new Pair[]{TuplesKt.to("Path", path), TuplesKt.to("Type", type)});
            }
        }
    }

    /** Copies the current image into the album folder on a background thread. */
    private final class SaveTask extends Lambda<Unit> implements Function0<Unit> {
        SaveTask() {
            super(0);
        }

        @Override
        public Unit invoke() {
            save();
            return Unit.INSTANCE;
        }

        /**
         * Builds a destination under App's getImgPath2 with a generated name and copies the
         * current history file there on this background thread. The outcome is then handled back
         * on the main thread.
         */
        public final void save() {
            App app = App.getInstance();
            final String savePath = app.getImgPath2() + "/" + BitmapUtils.generateImageName();
            // The source is the entry at mPosition when the thread runs, and the boolean result
            // chooses the branch below.
            final boolean copyFile = FileUtils.copyFile(PsActivity.this.mPaths.get(PsActivity.this.mPosition), savePath);
            PsActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // The loading dialog is dismissed in both outcomes.
                    PsActivity.this.dismissLoadingDialog();
                    // On success the new file goes to MediaUtils.scanImage, a "saved" toast
                    // appears and the screen closes. On failure a tip asks the user to check the
                    // image, and the screen stays open.
                    if (copyFile) {
                        MediaUtils.scanImage(PsActivity.this.context, savePath);
                        Toast.makeText(PsActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        PsActivity.this.finish();
                    } else {
                        PsActivity.this.showTipWithDelay(PsActivity.this.getCachedView(ViewIds.qib_save), "保存失败，请检查图片是否有误");
                    }
                }
            });
        }
    }

    /**
     * Displays the first bitmap from loadCurrentBitmap and leaves the history alone.
     */
    private final class InitBitmapSetter extends Lambda<Unit> implements Function1<Bitmap, Unit> {
        InitBitmapSetter() {
            super(1);
        }

        @Override
        public Unit invoke(Bitmap bitmap) {
            showBitmap(bitmap);
            return Unit.INSTANCE;
        }

        public final void showBitmap(Bitmap bitmap) {
            Intrinsics.checkNotNullParameter(bitmap, "it");
            ((PhotoView) PsActivity.this.getCachedView(ViewIds.photo_view)).setImageBitmap(bitmap);
        }
    }

    /**
     * Shows the bitmap for a redo; psBtnClick has already moved mPosition and set the buttons.
     */
    private final class RedoBitmapSetter extends Lambda<Unit> implements Function1<Bitmap, Unit> {
        RedoBitmapSetter() {
            super(1);
        }

        @Override
        public Unit invoke(Bitmap bitmap) {
            showBitmap(bitmap);
            return Unit.INSTANCE;
        }

        public final void showBitmap(Bitmap bitmap) {
            Intrinsics.checkNotNullParameter(bitmap, "bitmap");
            ((PhotoView) PsActivity.this.getCachedView(ViewIds.photo_view)).setImageBitmap(bitmap);
        }
    }

    /**
     * Displays a returned editor result and only then records it in the history.
     */
    private final class ResultBitmapSetter extends Lambda<Unit> implements Function1<Bitmap, Unit> {
        /**
         * The returned file path, kept until its bitmap arrives.
         */
        final String path;

        ResultBitmapSetter(String path) {
            super(1);
            this.path = path;
        }

        @Override
        public Unit invoke(Bitmap bitmap) {
            showBitmap(bitmap);
            return Unit.INSTANCE;
        }

        public final void showBitmap(Bitmap bitmap) {
            Intrinsics.checkNotNullParameter(bitmap, "bitmap");
            ((PhotoView) PsActivity.this.getCachedView(ViewIds.photo_view)).setImageBitmap(bitmap);
            // After the earlier trim, the add makes this path the last entry, so mPosition becomes
            // size - 1. Example: trimmed to two entries, the add makes three and mPosition becomes
            // 2.
            PsActivity.this.mPaths.add(this.path);
            PsActivity.this.mPosition = PsActivity.this.mPaths.size() - 1;
            QMUIAlphaImageButton undoButton = (QMUIAlphaImageButton) PsActivity.this.getCachedView(ViewIds.qib_undo);
            Intrinsics.checkNotNullExpressionValue(undoButton, "qib_undo");
            // Undo is enabled because at least the starting image comes before this entry; redo is
            // disabled because nothing follows it.
            undoButton.setEnabled(true);
            QMUIAlphaImageButton redoButton = (QMUIAlphaImageButton) PsActivity.this.getCachedView(ViewIds.qib_redo);
            Intrinsics.checkNotNullExpressionValue(redoButton, "qib_redo");
            redoButton.setEnabled(false);
        }
    }

    /**
     * Shows the bitmap for an undo; like RedoBitmapSetter, it leaves mPosition unchanged.
     */
    private final class UndoBitmapSetter extends Lambda<Unit> implements Function1<Bitmap, Unit> {
        UndoBitmapSetter() {
            super(1);
        }

        @Override
        public Unit invoke(Bitmap bitmap) {
            showBitmap(bitmap);
            return Unit.INSTANCE;
        }

        public final void showBitmap(Bitmap bitmap) {
            Intrinsics.checkNotNullParameter(bitmap, "bitmap");
            ((PhotoView) PsActivity.this.getCachedView(ViewIds.photo_view)).setImageBitmap(bitmap);
        }
    }
}
