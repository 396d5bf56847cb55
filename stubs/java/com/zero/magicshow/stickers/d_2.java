// Stand-in for the magicshow library's text-sticker helper (library not served).
package com.zero.magicshow.stickers;

import android.graphics.Typeface;

public class d_2 {
    public static void a(StickerView view, String text, int color) {
        view.add(text, color, null);
    }

    public static void b(StickerView view, String text, int color, Typeface typeface) {
        view.add(text, color, typeface);
    }
}
