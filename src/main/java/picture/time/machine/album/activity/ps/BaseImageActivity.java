/*
 * Base for image-editing screens: it keeps the path taken from the launching intent's "Path"
 * extra, decodes image files on a worker thread behind a loading dialog, and hands an edited
 * file's path back as an OK result. Subclasses call checkImagePath before loading.
 */
package picture.time.machine.album.activity.ps;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function1;

import picture.time.machine.album.ad.AdActivity;

public abstract class BaseImageActivity extends AdActivity {
    private String imagePath = "";

    protected final String getImagePath() {
        return imagePath;
    }

    protected final void loadCurrentBitmap(View view, Function1<? super Bitmap, Unit> event) {
        loadBitmap(imagePath, view, event);
    }

    protected final void loadBitmap(String path, View view, Function1<? super Bitmap, Unit> event) {
        showLoadingDialog("");
        // Decoding runs on a new non-daemon thread. The result is posted back to the UI thread,
        // where the dialog is dismissed and either the callback runs or an error tip is shown.
        ThreadsKt.thread(true, false, null, null, -1, () -> {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            runOnUiThread(() -> {
                dismissLoadingDialog();
                if (bitmap != null) {
                    event.invoke(bitmap);
                } else {
                    showTipWithDelay(view, "图片有误");
                }
            });
            return Unit.INSTANCE;
        });
    }

    /**
     * Returns true when the activity is finishing because no path exists, so the caller should
     * stop setup. A missing extra keeps the earlier path.
     */
    protected final boolean checkImagePath() {
        String path = getIntent().getStringExtra("Path");
        if (path == null) {
            path = imagePath;
        }
        imagePath = path;
        if (path.length() == 0) {
            finish();
            return true;
        }
        return false;
    }

    protected final void returnResult(String path) {
        Intent intent = new Intent();
        intent.putExtra("Path", path);
        setResult(RESULT_OK, intent);
        finish();
    }
}
