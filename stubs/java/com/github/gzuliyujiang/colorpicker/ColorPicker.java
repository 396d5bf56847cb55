// Stand-in for the AndroidPicker colour picker (not served): a dialog with hue/saturation/value sliders and a preview.
package com.github.gzuliyujiang.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class ColorPicker {

    private final Activity activity;
    private int color = Color.WHITE;
    private OnColorPickedListener listener;

    public ColorPicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * 初始颜色
     */
    public void setInitColor(int initColor) {
        color = initColor;
    }

    public void setOnColorPickListener(OnColorPickedListener onColorPicked) {
        listener = onColorPicked;
    }

    public void show() {
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad, pad, 0);
        View swatch = new View(activity);
        swatch.setBackgroundColor(color);
        box.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (56 * density)));

        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        int alpha = Color.alpha(color);
        String[] labels = {"色相", "饱和度", "亮度"};
        SeekBar[] bars = new SeekBar[3];
        int[] picked = {color};
        SeekBar.OnSeekBarChangeListener onChange = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                picked[0] = Color.HSVToColor(alpha, new float[]{bars[0].getProgress(),
                        bars[1].getProgress() / 100f, bars[2].getProgress() / 100f});
                swatch.setBackgroundColor(picked[0]);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        for (int i = 0; i < 3; i++) {
            TextView label = new TextView(activity);
            label.setText(labels[i]);
            label.setPadding(0, pad / 2, 0, 0);
            box.addView(label);
            bars[i] = new SeekBar(activity);
            bars[i].setMax(i == 0 ? 360 : 100);
            bars[i].setProgress(Math.round(i == 0 ? hsv[0] : hsv[i] * 100));
            box.addView(bars[i]);
        }
        // 先设好初值再挂监听，未拖动时保持原色
        for (SeekBar bar : bars) bar.setOnSeekBarChangeListener(onChange);
        new AlertDialog.Builder(activity)
                .setTitle("选择颜色")
                .setView(box)
                .setPositiveButton("确定", (dialog, which) -> listener.onColorPicked(picked[0]))
                .setNegativeButton("取消", null)
                .show();
    }
}
