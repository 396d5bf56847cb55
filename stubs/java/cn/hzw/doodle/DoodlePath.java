// Stand-in for the Doodle drawing library (not served): a hand-written stroke, and the mosaic colour.
package cn.hzw.doodle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import cn.hzw.doodle.core.IDoodle;
import cn.hzw.doodle.core.IDoodleItem;

public class DoodlePath implements IDoodleItem {
    final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    DoodlePath(DoodleView doodle) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(doodle.getSize());
        // 橡皮擦用原图像素覆盖
        if (doodle.getPen() == DoodlePen.ERASER) new DoodleColor(doodle.getBitmap()).config(paint);
        else doodle.getColor().config(paint);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    /** 马赛克颜色：原图按 level 像素一格打码后的副本 */
    public static DoodleColor getMosaicColor(IDoodle doodle, int level) {
        Bitmap src = doodle.getBitmap();
        int w = src.getWidth(), h = src.getHeight();
        Bitmap small = Bitmap.createScaledBitmap(src, (w + level - 1) / level, (h + level - 1) / level, true);
        Bitmap mosaic = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mosaic);
        canvas.scale(level, level);
        canvas.drawBitmap(small, 0, 0, null);
        return new DoodleColor(mosaic);
    }
}
