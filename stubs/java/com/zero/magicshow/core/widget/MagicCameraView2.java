// Stand-in for the magicshow library's camera preview (library and camera device not available): a generated frame with the current look.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.zero.magicshow.common.iface.InitFilterListener;
import com.zero.magicshow.common.iface.TakePhotoListener;
import com.zero.magicshow.common.utils.FilterTypeHelper;
import com.zero.magicshow.core.camera.CameraEngine2;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class MagicCameraView2 extends View {
    private final CameraEngine2 engine = new CameraEngine2(this);
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private float ratio = 16f / 9f;
    private boolean back = true, initDone;
    private MagicFilterType type = MagicFilterType.NONE;
    private Bitmap preview;
    private InitFilterListener initListener;
    private TakePhotoListener photoListener;

    public MagicCameraView2(Context context) {
        super(context);
    }

    /** 无 Surface，空操作 */
    public void setZOrderOnTop(boolean onTop) {
    }

    /** 高 / 宽 */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        refresh();
    }

    public void setIsBackCamera(boolean back) {
        this.back = back;
        refresh();
    }

    public void setFilter(MagicFilterType t) {
        type = t;
        refresh();
    }

    public void setInitFilterListener(InitFilterListener l) {
        initListener = l;
    }

    public void setTakePhotoListener(TakePhotoListener l) {
        photoListener = l;
    }

    public TakePhotoListener getTakePhotoListener() {
        return photoListener;
    }

    /** 切换前后摄像头，返回切换前是否为后置 */
    public boolean switchCamera() {
        back = !back;
        refresh();
        return !back;
    }

    public CameraEngine2 getCameraEngine2() {
        return engine;
    }

    /** 拍照画面：1080 宽，当前比例 */
    public Bitmap takeFrame() {
        return frame(1080, Math.round(1080 * ratio));
    }

    /** 生成一帧画面：渐变底色加摄像头名称，再套用当前滤镜 */
    private Bitmap frame(int w, int h) {
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int r = 40 + 180 * y / h, g = 90 + 130 * x / w, bl = 230 - 160 * y / h;
                px[y * w + x] = 0xFF000000 | (back ? r << 16 | g << 8 | bl : bl << 16 | r << 8 | g);
            }
        }
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bm.setPixels(px, 0, w, 0, 0, w, h);
        Paint tp = new Paint(Paint.ANTI_ALIAS_FLAG);
        tp.setColor(0xFFFFFFFF);
        tp.setTextSize(w / 8f);
        tp.setTextAlign(Paint.Align.CENTER);
        new Canvas(bm).drawText(back ? "后置" : "前置", w / 2f, h / 2f, tp);
        return FilterTypeHelper.applyColorMatrix(bm, type.colorMatrix);
    }

    private void refresh() {
        preview = null;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        refresh();
        if (!initDone && w > 0 && h > 0) {
            initDone = true;
            post(() -> {
                if (initListener != null) initListener.onFilterInit();
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0) return;
        // 按比例生成预览，宽度不超过 540 像素
        int w = Math.min(getWidth(), 540), h = Math.round(w * ratio);
        if (preview == null || preview.getWidth() != w || preview.getHeight() != h) preview = frame(w, h);
        canvas.drawBitmap(preview, null, new Rect(0, 0, getWidth(), getHeight()), paint);
    }
}
