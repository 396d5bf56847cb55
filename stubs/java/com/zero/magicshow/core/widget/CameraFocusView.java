// Stand-in for the magicshow library's focus-ring view (library not served).
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CameraFocusView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float fx, fy;
    private boolean shown;

    public CameraFocusView(Context context) {
        super(context);
    }

    public CameraFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 在 (x, y) 显示对焦框 */
    public void beginFocus(float x, float y) {
        fx = x;
        fy = y;
        shown = true;
        invalidate();
    }

    /** 对焦结束，隐藏对焦框 */
    public void endFocus() {
        shown = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!shown) return;
        float dp = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * dp);
        paint.setColor(0xFFFFD54F);
        canvas.drawCircle(fx, fy, 32 * dp, paint);
    }
}
