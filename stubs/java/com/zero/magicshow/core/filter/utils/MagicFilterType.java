// Stand-in for the magicshow filter library's filter-type enum (library not served).
package com.zero.magicshow.core.filter.utils;

/** 滤镜类型；前九项是列表里的效果（顺序即 Constants.FILTER_TYPES），colorMatrix 为 4x5 颜色矩阵，null 表示原图。 */
public enum MagicFilterType {
    NONE("原图", null),
    WARM("暖色", new float[]{1.1f, 0, 0, 0, 12, 0, 1, 0, 0, 6, 0, 0, .85f, 0, 0, 0, 0, 0, 1, 0}),
    COOL("冷色", new float[]{.88f, 0, 0, 0, 0, 0, 1, 0, 0, 4, 0, 0, 1.12f, 0, 14, 0, 0, 0, 1, 0}),
    SEPIA("怀旧", new float[]{.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0, 0, 0, 0, 1, 0}),
    GREY("黑白", new float[]{.299f, .587f, .114f, 0, 0, .299f, .587f, .114f, 0, 0, .299f, .587f, .114f, 0, 0, 0, 0, 0, 1, 0}),
    SUNSET("日落", new float[]{1.2f, 0, 0, 0, 20, 0, .95f, 0, 0, 4, 0, 0, .75f, 0, 0, 0, 0, 0, 1, 0}),
    FRESH("清新", new float[]{.95f, 0, 0, 0, 4, 0, 1.08f, 0, 0, 10, 0, 0, 1.05f, 0, 12, 0, 0, 0, 1, 0}),
    FILM("胶片", new float[]{.85f, 0, 0, 0, 26, 0, .85f, 0, 0, 22, 0, 0, .8f, 0, 30, 0, 0, 0, 1, 0}),
    ROMANCE("浪漫", new float[]{1.1f, 0, 0, 0, 20, 0, .95f, 0, 0, 0, 0, 0, 1.05f, 0, 16, 0, 0, 0, 1, 0}),
    IMAGE_ADJUST("调节", null), BRIGHTNESS("亮度", null), CONTRAST("对比度", null), EXPOSURE("曝光", null),
    HUE("色调", null), SATURATION("饱和度", null), SHARPEN("锐化", null);

    public final String displayName;
    public final float[] colorMatrix;

    MagicFilterType(String displayName, float[] colorMatrix) {
        this.displayName = displayName;
        this.colorMatrix = colorMatrix;
    }
}
