// Stand-in for the media picker library (not served): loading / tip / permission placeholder over a list.
package com.doris.media.picker.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingView extends FrameLayout {
    private final ProgressBar progress;
    private final TextView text;
    private final Button button;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        progress = new ProgressBar(context);
        text = new TextView(context);
        text.setTextColor(Color.GRAY);
        text.setPadding(0, 24, 0, 24);
        button = new Button(context);
        button.setText("去授权");
        box.addView(progress);
        box.addView(text);
        box.addView(button);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        showLoading();
    }

    public void showLoading() {
        show(true, "加载中…", false);
    }

    public void showTip(String tip) {
        show(false, tip, false);
    }

    public void showPermission() {
        show(false, "需要存储权限才能读取图片", true);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setPermissionBtnClickListener(OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    private void show(boolean loading, String tip, boolean permission) {
        progress.setVisibility(loading ? VISIBLE : GONE);
        text.setText(tip);
        button.setVisibility(permission ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }
}
