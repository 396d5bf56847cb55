// Stand-in for the magicshow library's text-sticker helper (library not served).
package com.zero.magicshow.stickers;

import android.graphics.Typeface;

public class StickerUtils {
    public static void addTextSticker(StickerView view, String text, int color) {
        view.add(text, color, null);
    }

    public static void addTextSticker(StickerView view, String text, int color, Typeface typeface) {
        view.add(text, color, typeface);
    }
}
