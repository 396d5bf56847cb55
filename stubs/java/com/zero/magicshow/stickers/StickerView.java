// Stand-in for the magicshow library's sticker view (library not served): text stickers drawn over the image, moved by finger.
package com.zero.magicshow.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends View {
    private static class Sticker {
        String[] lines;
        Paint paint;
        RectF box = new RectF();
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Sticker current;
    private boolean locked;
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    {
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        border.setColor(0xFFFF5722);
    }

    /** 添加文字贴纸，置于视图中央 */
    void add(String text, int color, Typeface typeface) {
        Sticker s = new Sticker();
        s.lines = text.split("\n");
        s.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        s.paint.setColor(color);
        s.paint.setTextSize(28 * getResources().getDisplayMetrics().density);
        if (typeface != null) s.paint.setTypeface(typeface);
        float w = 0, h = s.paint.getFontSpacing() * s.lines.length;
        for (String l : s.lines) w = Math.max(w, s.paint.measureText(l));
        s.box.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        stickers.add(s);
        current = s;
        invalidate();
    }

    /** 没有贴纸时为 true */
    public boolean isEmpty() {
        return stickers.isEmpty();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        if (locked) current = null;
        invalidate();
    }

    /** 把贴纸层画成与视图同尺寸的透明位图 */
    public Bitmap createBitmap() {
        Bitmap bm = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        for (Sticker s : stickers) drawSticker(c, s);
        return bm;
    }

    private void drawSticker(Canvas c, Sticker s) {
        float y = s.box.top - s.paint.ascent();
        for (String l : s.lines) {
            c.drawText(l, s.box.left, y, s.paint);
            y += s.paint.getFontSpacing();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker s : stickers) drawSticker(canvas, s);
        if (current != null) canvas.drawRect(current.box, border);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (locked) return false;
        float x = e.getX(), y = e.getY();
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            current = null;
            for (Sticker s : stickers) if (s.box.contains(x, y)) current = s;
            invalidate();
        } else if (current != null && e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            current.box.offset(x - lastX, y - lastY);
            invalidate();
        }
        lastX = x;
        lastY = y;
        return current != null;
    }
}
