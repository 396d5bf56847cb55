// Stand-in for the magicshow library's camera engine (library and camera device not available): photo = the generated frame at full size.
package com.zero.magicshow.core.camera;

import android.os.Handler;
import android.os.Looper;

import com.zero.magicshow.common.iface.TakePhotoListener;
import com.zero.magicshow.core.widget.MagicCameraView2;

public class CameraEngine2 {
    private final MagicCameraView2 view;
    private boolean flash;

    public CameraEngine2(MagicCameraView2 view) {
        this.view = view;
    }

    /** 拍照：在工作线程把当前画面交给回调 */
    public void takePhoto() {
        new Thread(() -> {
            TakePhotoListener l = view.getTakePhotoListener();
            if (l != null) l.onPhotoTaken(view.takeFrame());
        }).start();
    }

    /** 设置闪光灯，返回新状态 */
    public boolean setFlash(boolean on) {
        flash = on;
        return flash;
    }

    /** 对焦，稍后在主线程回调 */
    public void focusOnPoint(int viewWidth, int viewHeight, float x, float y, FocusListener cb) {
        new Handler(Looper.getMainLooper()).postDelayed(cb::onFocused, 300);
    }
}
