// Stand-in for the media picker library (not served): what the picker screen returned.
package com.doris.media.picker.result;

public class MediaPickerResult {
    private final String path;

    public MediaPickerResult(String path) {
        this.path = path;
    }

    /** 是否选了图片 */
    public boolean isPicker() {
        return path != null;
    }

    public String getFirstPath() {
        return path;
    }
}
