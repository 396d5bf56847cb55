// Stand-in for the media picker library (not served): the picker screen's options.
package com.doris.media.picker.model;

import android.graphics.Color;

import java.io.Serializable;

public class MediaPickerParameter implements Serializable {
    private boolean statusDark;
    private int pageColor = Color.WHITE;

    /** 状态栏深色图标 */
    public MediaPickerParameter statusThemeDark() {
        statusDark = true;
        return this;
    }

    /** 页面背景色 */
    public MediaPickerParameter pageColor(int color) {
        pageColor = color;
        return this;
    }

    public boolean isStatusDark() {
        return statusDark;
    }

    public int getPageColor() {
        return pageColor;
    }
}
