// Stand-in for the Doodle drawing library (not served): one item (stroke) on the drawing.
package cn.hzw.doodle.core;

import android.graphics.Canvas;

public interface IDoodleItem {
    /** 在原图坐标系中绘制 */
    void draw(Canvas canvas);
}
