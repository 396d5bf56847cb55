/*
 * Reads width and height in pixels from the current display metrics and converts pixels to dp by
 * dividing by the density, e.g. 1080 px at density 3.0 gives 360 dp.
 */
package picture.time.machine.album.ad;

import android.content.Context;

/**
 * 屏幕尺寸，取自显示参数。
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        return pxToDp(context, getScreenWidth(context));
    }

    public static float pxToDp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
