// Stand-in for the magicshow library's overlay-image helper (library not served): scales the image inside its view.
package com.zero.magicshow.widget;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageFadeHelper {
    private final ImageView view;
    private float scale = 1;

    public ImageFadeHelper(ImageView view) {
        this.view = view;
        view.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> apply());
    }

    /** 图片按比例缩放后居中显示在视图内 */
    public void setScale(float scale) {
        this.scale = scale;
        apply();
    }

    private void apply() {
        Drawable d = view.getDrawable();
        int vw = view.getWidth(), vh = view.getHeight();
        if (d == null || vw == 0 || d.getIntrinsicWidth() <= 0) return;
        int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        float s = Math.min((float) vw / dw, (float) vh / dh) * scale;
        Matrix m = new Matrix();
        m.setScale(s, s);
        m.postTranslate((vw - dw * s) / 2, (vh - dh * s) / 2);
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setImageMatrix(m);
    }
}
