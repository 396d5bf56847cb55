// Stand-in for the magicshow library's camera engine (library and camera device not available): photo = the generated frame at full size.
package com.zero.magicshow.core.camera;

import android.os.Handler;
import android.os.Looper;

import com.zero.magicshow.core.widget.MagicCameraView2;

public class CameraEngine2 {
    private final MagicCameraView2 view;
    private boolean flash;

    public CameraEngine2(MagicCameraView2 view) {
        this.view = view;
    }

    /** 拍照：在工作线程把当前画面交给回调 */
    public void y() {
        new Thread(() -> {
            g.f.a.g.a.c l = view.getTakePhotoListener();
            if (l != null) l.a(view.takeFrame());
        }).start();
    }

    /** 设置闪光灯，返回新状态 */
    public boolean x(boolean on) {
        flash = on;
        return flash;
    }

    /** 对焦，稍后在主线程回调 */
    public void l(int viewWidth, int viewHeight, float x, float y, g.f.a.h.a.a.f_2 cb) {
        new Handler(Looper.getMainLooper()).postDelayed(cb::a, 300);
    }
}
