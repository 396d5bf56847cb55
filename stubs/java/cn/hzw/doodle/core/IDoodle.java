// Stand-in for the Doodle drawing library (not served): the drawing surface as its pens see it.
package cn.hzw.doodle.core;

import android.graphics.Bitmap;

public interface IDoodle {
    /** 原图 */
    Bitmap getBitmap();
}
