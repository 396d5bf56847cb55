// Stand-in for the AndroidPicker colour picker (not served): the colour-picked listener.
package com.github.gzuliyujiang.colorpicker;

public interface OnColorPickedListener {

    void onColorPicked(int pickedColor);
}
