// Stand-in for the Pangle ad SDK (not served): the grey placeholder every ad shows, labelled "广告".
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

final class AdPlaceholder {

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    // 开屏、全屏广告的展示时长
    static final long SHOW_MILLIS = 3000;

    static TextView create(Context context, View.OnClickListener onTap) {
        TextView view = new TextView(context);
        view.setText("广告");
        view.setTextSize(18);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.GRAY);
        view.setOnClickListener(onTap);
        return view;
    }
}
