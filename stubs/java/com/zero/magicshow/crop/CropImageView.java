// Stand-in for the magicshow library's crop view (library not served): an image with a movable crop window, free or at a fixed ratio.
package com.zero.magicshow.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class CropImageView extends AppCompatImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp = getResources().getDisplayMetrics().density;
    // 裁剪框，位图坐标
    private final RectF crop = new RectF();
    private Bitmap bitmap;
    private boolean fixed;
    private int rx = 1, ry = 1, corner = -1;
    private float lastX, lastY;

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        resetWindow();
    }

    public void setFixedAspectRatio(boolean fixed) {
        this.fixed = fixed;
        resetWindow();
    }

    /** 设置宽高比，裁剪框取该比例下最大的居中区域 */
    public void setAspectRatio(int w, int h) {
        rx = w;
        ry = h;
        resetWindow();
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) return null;
        int l = Math.round(crop.left), t = Math.round(crop.top);
        return Bitmap.createBitmap(bitmap, l, t, Math.min(Math.round(crop.width()), bitmap.getWidth() - l), Math.min(Math.round(crop.height()), bitmap.getHeight() - t));
    }

    private void resetWindow() {
        if (bitmap == null) return;
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        if (fixed) {
            float cw = Math.min(w, h * rx / ry), ch = cw * ry / rx;
            crop.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
        } else {
            crop.set(0, 0, w, h);
        }
        invalidate();
    }

    /** 位图坐标 → 视图坐标 */
    private Matrix toView() {
        Matrix m = new Matrix(getImageMatrix());
        float f = (float) getDrawable().getIntrinsicWidth() / bitmap.getWidth();
        m.preScale(f, f);
        m.postTranslate(getPaddingLeft(), getPaddingTop());
        return m;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        RectF r = new RectF(crop);
        toView().mapRect(r);
        Path p = new Path();
        p.setFillType(Path.FillType.EVEN_ODD);
        p.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        p.addRect(r, Path.Direction.CW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawPath(p, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * dp);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRect(r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (bitmap == null) return false;
        Matrix inv = new Matrix();
        toView().invert(inv);
        float[] pt = {e.getX(), e.getY()};
        inv.mapPoints(pt);
        float x = pt[0], y = pt[1], dx = x - lastX, dy = y - lastY;
        lastX = x;
        lastY = y;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 自由比例时拖角可调整大小，框内拖动则移动
                float tol = 24 * dp * inv.mapRadius(1);
                corner = -1;
                if (!fixed) {
                    for (int k = 0; k < 4; k++) {
                        if (Math.abs(x - (k % 2 == 0 ? crop.left : crop.right)) < tol && Math.abs(y - (k < 2 ? crop.top : crop.bottom)) < tol) corner = k;
                    }
                }
                if (corner < 0 && crop.contains(x, y)) corner = 4;
                return corner >= 0;
            case MotionEvent.ACTION_MOVE:
                float w = bitmap.getWidth(), h = bitmap.getHeight(), min = Math.min(w, h) / 10;
                if (corner == 4) {
                    crop.offset(Math.max(-crop.left, Math.min(w - crop.right, dx)), Math.max(-crop.top, Math.min(h - crop.bottom, dy)));
                } else if (corner >= 0) {
                    if (corner % 2 == 0) crop.left = Math.max(0, Math.min(crop.right - min, x));
                    else crop.right = Math.min(w, Math.max(crop.left + min, x));
                    if (corner < 2) crop.top = Math.max(0, Math.min(crop.bottom - min, y));
                    else crop.bottom = Math.min(h, Math.max(crop.top + min, y));
                }
                invalidate();
                return true;
            default:
                corner = -1;
                return true;
        }
    }
}
