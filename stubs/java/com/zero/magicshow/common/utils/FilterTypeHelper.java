// Stand-in for the magicshow filter library's filter helpers (library not served): names, thumbnails, pixel colour matrix.
package com.zero.magicshow.common.utils;

import android.graphics.Bitmap;

import com.zero.magicshow.R;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class FilterTypeHelper {
    private static final int[] THUMB = {R.drawable.magic_thumb_none, R.drawable.magic_thumb_warm, R.drawable.magic_thumb_cool,
            R.drawable.magic_thumb_sepia, R.drawable.magic_thumb_grey, R.drawable.magic_thumb_sunset,
            R.drawable.magic_thumb_fresh, R.drawable.magic_thumb_film, R.drawable.magic_thumb_romance};

    public static CharSequence FilterType2Name(MagicFilterType t) {
        return t.displayName;
    }

    public static int FilterType2Thumb(MagicFilterType t) {
        return THUMB[t.ordinal()];
    }

    /** 按 4x5 颜色矩阵逐像素处理，返回新位图；m 为 null 时原样返回。 */
    public static Bitmap applyColorMatrix(Bitmap src, float[] m) {
        if (m == null) return src;
        int w = src.getWidth(), h = src.getHeight();
        int[] p = new int[w * h];
        src.getPixels(p, 0, w, 0, 0, w, h);
        for (int i = 0; i < p.length; i++) {
            int c = p[i], A = c >>> 24, r = (c >> 16) & 255, g = (c >> 8) & 255, bl = c & 255;
            p[i] = channel(m, 15, r, g, bl, A) << 24 | channel(m, 0, r, g, bl, A) << 16 | channel(m, 5, r, g, bl, A) << 8 | channel(m, 10, r, g, bl, A);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(p, 0, w, 0, 0, w, h);
        return out;
    }

    private static int channel(float[] m, int o, int r, int g, int b, int a) {
        float v = m[o] * r + m[o + 1] * g + m[o + 2] * b + m[o + 3] * a + m[o + 4];
        return v < 0 ? 0 : v > 255 ? 255 : (int) v;
    }
}
