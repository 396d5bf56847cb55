/*
 * Composes, captures and saves bitmaps. overlayBitmap stretches one bitmap over another into a new
 * ARGB_8888 bitmap, and createBitmapFromView draws a view into a bitmap. saveBitmapToFile writes a
 * bitmap to a file and passes the saved path to MediaUtils.scanImage. saveBitmapToDir and
 * saveBitmap2 fix JPEG at quality 100 with a name from generateImageName, and saveBitmap2 also
 * fixes the folder.
 */
package picture.time.machine.album.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;

import com.doris.media.picker.utils.MediaUtils;

import java.io.File;
import java.io.FileOutputStream;

import picture.time.machine.album.App;

public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    /**
     * Returns null when the base is null and the base object itself when there is no overlay;
     * otherwise it returns a new bitmap the size of the base with the overlay on top.
     */
    public static Bitmap overlayBitmap(Bitmap imgUnder, Bitmap imgOver) {
        if (imgUnder == null) {
            return null;
        }
        if (imgOver == null) {
            return imgUnder;
        }
        int underWidth = imgUnder.getWidth();
        int underHeight = imgUnder.getHeight();
        int overWidth = imgOver.getWidth();
        int overHeight = imgOver.getHeight();
        Matrix m = new Matrix();
        // Each axis is scaled separately so the overlay covers the base exactly; a 200x100 overlay
        // on a 400x400 base gets factors 2.0 and 4.0.
        m.postScale((float)underWidth / overWidth, (float)underHeight / overHeight);
        Bitmap overConvert = Bitmap.createBitmap(imgOver,
                0,
                0,
                imgOver.getWidth(),
                imgOver.getHeight(),
                m,
                true);
        Bitmap result = Bitmap.createBitmap(underWidth, underHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        // The base is drawn first, so the overlay's opaque pixels cover it and its transparent
        // pixels let it show through.
        canvas.drawBitmap(imgUnder, 0, 0, null);
        canvas.drawBitmap(overConvert, 0, 0, null);

        canvas.save();
        canvas.restore();
        return result;
    }

    /**
     * 保存Bitmap到指定目录
     * @param imageDir 需要保存的目录
     * @param fileName 图片名称
     * @param bitmap 待保存Bitmap
     * @param quality bitmap压缩生成图片质量
     * @return 保存路径，写入失败时为 null
     */
    public static String saveBitmapToFile(Context context,
                                          Bitmap bitmap,
                                          Bitmap.CompressFormat format,
                                          String imageDir,
                                          String fileName,
                                          int quality) {
        // The directory is not created here, so a missing folder makes the FileOutputStream
        // constructor throw and the method returns null.
        File file = new File(imageDir, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(format, quality, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing is scanned or returned for a file that was not written.
            return null;
        }

        String fullFilePath = file.getAbsolutePath();
        // Called with the saved path once the write has succeeded.
        MediaUtils.scanImage(context, fullFilePath);

        logDebug("saveBitmap(): ", fullFilePath);

        return fullFilePath;
    }

    /**
     * “IMG_yyyyMMdd_HHmmss_?????.jpg”
     */
    public static String generateImageName() {
        // The result is IMG_, a yyyyMMdd_HHmmss timestamp, an underscore, a five-digit random
        // number, then .jpg.
        return "IMG_" + FileUtils.generateTimeFileName() + ".jpg";
    }

    /**
     * 截屏
     * @param v 要截屏的View （注意某些情况下背景透明）
     */
    public static Bitmap createBitmapFromView(View v) {
        // The bitmap takes the view's laid-out size; a view not yet measured has a width or height
        // of 0, and Bitmap.createBitmap throws for that.
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    /**
     * Joins the pieces with no separator, so callers put their own spacing in the arguments.
     */
    private static void logDebug(String... args) {
        StringBuilder logSb = new StringBuilder();
        if (args != null && args.length > 0) {
            for ( String string : args ) {
                logSb.append(string);
            }
        }
        Log.d(TAG, logSb.toString());
    }

    // region mine func
    public static String saveBitmap2(Context context, Bitmap bitmap) {
        // The target folder comes from the application singleton's getImgPath2.
        String imgPath = App.getInstance().getImgPath2();
        return saveBitmapToDir(context, bitmap, imgPath);
    }

    public static String saveBitmapToDir(Context context, Bitmap bitmap, String imgPath2) {
        return saveBitmapToFile(context, bitmap, Bitmap.CompressFormat.JPEG, imgPath2, generateImageName(), 100);
    }
    // endregion
}
