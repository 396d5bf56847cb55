// Stand-in for the magicshow library's countdown view (library not served): shows the seconds left and reports zero.
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class CountdownView extends AppCompatTextView {
    public interface OnCountdownListener {
        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCountdownListener listener;
    private int left;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(48);
    }

    public void setSecond(String second) {
        setText(second);
    }

    public void setListener(OnCountdownListener listener) {
        this.listener = listener;
    }

    /** 每秒减一，到零时回调 */
    public void start(int seconds) {
        left = seconds;
        setSecond(String.valueOf(left));
        handler.postDelayed(this::tick, 1000);
    }

    private void tick() {
        left--;
        if (left > 0) {
            setSecond(String.valueOf(left));
            handler.postDelayed(this::tick, 1000);
        } else {
            setSecond("");
            if (listener != null) listener.onFinish();
        }
    }
}
