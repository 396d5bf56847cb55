// Stand-in for the magicshow library's adjustment slider (library not served): a horizontal seek bar with a default mark.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TwoLineSeekBar extends View {
    public interface OnSeekChangeListener {
        /** 拖动中 */
        void onSeekChanged(float value, float step);

        /** 松手 */
        void onSeekStopped(float value, float step);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp = getResources().getDisplayMetrics().density;
    private int start = -100, end = 100, def;
    private float step = 1, value;
    private OnSeekChangeListener listener;

    public TwoLineSeekBar(Context context) {
        super(context);
    }

    public TwoLineSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 设置范围、默认值与步长 */
    public void setSeekLength(int start, int end, int defaultValue, float step) {
        this.start = start;
        this.end = end;
        this.def = defaultValue;
        this.step = step;
        setValue(defaultValue);
    }

    /** 回到默认值 */
    public void reset() {
        setValue(def);
    }

    public void setValue(float v) {
        value = Math.max(start, Math.min(end, v));
        invalidate();
    }

    public void setOnSeekChangeListener(OnSeekChangeListener l) {
        listener = l;
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        setMeasuredDimension(getDefaultSize(0, wSpec), resolveSize((int) (40 * dp), hSpec));
    }

    private float left() {
        return 12 * dp;
    }

    private float posOf(float v) {
        return left() + (getWidth() - 2 * left()) * (v - start) / (end - start);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f, x = posOf(value), d = posOf(def);
        paint.setStrokeWidth(2 * dp);
        paint.setColor(0xFFBDBDBD);
        canvas.drawLine(left(), cy, getWidth() - left(), cy, paint);
        paint.setColor(0xFFFF5722);
        canvas.drawLine(d, cy, x, cy, paint);
        canvas.drawCircle(d, cy, 3 * dp, paint);
        canvas.drawCircle(x, cy, 9 * dp, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(x, cy, 6 * dp, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int act = e.getActionMasked();
        if (act == MotionEvent.ACTION_DOWN) getParent().requestDisallowInterceptTouchEvent(true);
        float v = start + (e.getX() - left()) / (getWidth() - 2 * left()) * (end - start);
        v = Math.round(v / step) * step;
        if (act == MotionEvent.ACTION_UP || act == MotionEvent.ACTION_CANCEL) {
            if (listener != null) listener.onSeekStopped(value, step);
        } else if (Math.max(start, Math.min(end, v)) != value) {
            setValue(v);
            if (listener != null) listener.onSeekChanged(value, step);
        }
        return true;
    }
}
