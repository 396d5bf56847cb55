// Stand-in for the magicshow library's filtered image view (library not served): colour-matrix looks and adjustments on the bitmap.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zero.magicshow.common.utils.FilterTypeHelper;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class MagicImageView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap src, preview, shown, out;
    private MagicFilterType type = MagicFilterType.NONE;
    // 调节值：亮度、对比度、曝光、色调、饱和度、锐化（均为中性值）
    private float bri, con = 1, exp, hue, sat = 1, sharp;

    public MagicImageView(Context context) {
        super(context);
    }

    public MagicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        src = bitmap;
        float s = Math.min(1f, 1024f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        preview = s < 1 ? Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * s), Math.round(bitmap.getHeight() * s), true) : bitmap;
        update();
    }

    public void setFilter(MagicFilterType t) {
        type = t;
        if (t == MagicFilterType.IMAGE_ADJUST) restore();
        else update();
    }

    public MagicFilterType getFilterType() {
        return type;
    }

    /** 设置一项调节值，各项叠加生效 */
    public void adjustFilter(float value, MagicFilterType t) {
        switch (t) {
            case BRIGHTNESS: bri = value; break;
            case CONTRAST: con = value; break;
            case EXPOSURE: exp = value; break;
            case HUE: hue = value; break;
            case SATURATION: sat = value; break;
            case SHARPEN: sharp = value; break;
            default: return;
        }
        update();
    }

    /** 清除所有调节 */
    public void restore() {
        bri = exp = hue = sharp = 0;
        con = sat = 1;
        update();
    }

    /** 以原图尺寸生成当前效果 */
    public void commit() {
        if (src != null) out = render(src);
    }

    public Bitmap getBitmap() {
        Bitmap r = out;
        return r != null ? r : render(src);
    }

    private void update() {
        out = null;
        if (preview != null) shown = render(preview);
        invalidate();
    }

    private Bitmap render(Bitmap bm) {
        if (type != MagicFilterType.IMAGE_ADJUST) return FilterTypeHelper.applyColorMatrix(bm, type.colorMatrix);
        ColorMatrix cm = new ColorMatrix(new float[]{1, 0, 0, 0, bri * 255, 0, 1, 0, 0, bri * 255, 0, 0, 1, 0, bri * 255, 0, 0, 0, 1, 0});
        float o = 128 * (1 - con), e = (float) Math.pow(2, exp);
        cm.postConcat(new ColorMatrix(new float[]{con, 0, 0, 0, o, 0, con, 0, 0, o, 0, 0, con, 0, o, 0, 0, 0, 1, 0}));
        cm.postConcat(new ColorMatrix(new float[]{e, 0, 0, 0, 0, 0, e, 0, 0, 0, 0, 0, e, 0, 0, 0, 0, 0, 1, 0}));
        // 绕亮度轴旋转色相
        double r = Math.toRadians(hue);
        float c = (float) Math.cos(r), s = (float) Math.sin(r), lr = .213f, lg = .715f, lb = .072f;
        cm.postConcat(new ColorMatrix(new float[]{
                lr + c * (1 - lr) - s * lr, lg - c * lg - s * lg, lb - c * lb + s * (1 - lb), 0, 0,
                lr - c * lr + s * .143f, lg + c * (1 - lg) + s * .14f, lb - c * lb - s * .283f, 0, 0,
                lr - c * lr - s * (1 - lr), lg - c * lg + s * lg, lb + c * (1 - lb) + s * lb, 0, 0, 0, 0, 0, 1, 0}));
        ColorMatrix sm = new ColorMatrix();
        sm.setSaturation(sat);
        cm.postConcat(sm);
        Bitmap res = FilterTypeHelper.applyColorMatrix(bm, cm.getArray());
        return sharp == 0 ? res : sharpen(res, sharp / 4);
    }

    /** 3x3 十字卷积：k>0 锐化，k<0 柔化 */
    private static Bitmap sharpen(Bitmap bm, float k) {
        int w = bm.getWidth(), h = bm.getHeight();
        int[] p = new int[w * h], q = new int[w * h];
        bm.getPixels(p, 0, w, 0, 0, w, h);
        float n = k > 0 ? -k : -k / 5, c = 1 - 4 * n;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x, u = y > 0 ? i - w : i, d = y < h - 1 ? i + w : i, l = x > 0 ? i - 1 : i, r = x < w - 1 ? i + 1 : i;
                int v = p[i] & 0xff000000;
                for (int sh = 0; sh <= 16; sh += 8) {
                    float f = c * (p[i] >> sh & 255) + n * ((p[u] >> sh & 255) + (p[d] >> sh & 255) + (p[l] >> sh & 255) + (p[r] >> sh & 255));
                    v |= (f < 0 ? 0 : f > 255 ? 255 : (int) f) << sh;
                }
                q[i] = v;
            }
        }
        Bitmap res = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        res.setPixels(q, 0, w, 0, 0, w, h);
        return res;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shown != null) canvas.drawBitmap(shown, null, new Rect(0, 0, getWidth(), getHeight()), paint);
    }
}
