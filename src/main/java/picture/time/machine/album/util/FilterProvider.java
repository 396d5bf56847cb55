/*
 * Builds a new list of seven colour matrices on each call; a list position identifies a look, and
 * position 0 leaves colours unchanged.
 */
package picture.time.machine.album.util;

import java.util.Arrays;
import java.util.List;

/**
 * 叠加效果用的颜色矩阵（4x5，ColorMatrix 格式），第一个为原图。
 */
public class FilterProvider {

    /**
     * Each 20-value array is four rows for red, green, blue and alpha, and each row gives a*R +
     * b*G + c*B + d*A + e. The black-and-white weights sum to 1, so white stays white. Inverted
     * red is 255 - R, so 200 becomes 55. High contrast maps R to 1.5R - 64, which keeps 128 as it
     * is and pushes 200 to 236.
     */
    public static List<float[]> getFilters() {
        return Arrays.asList(
                // 原图
                new float[]{1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0},
                // 黑白
                new float[]{0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0,
                        0.299f, 0.587f, 0.114f, 0, 0, 0, 0, 0, 1, 0},
                // 怀旧
                new float[]{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0},
                // 暖色
                new float[]{1.2f, 0, 0, 0, 10, 0, 1.05f, 0, 0, 0, 0, 0, 0.8f, 0, 0, 0, 0, 0, 1, 0},
                // 冷色
                new float[]{0.8f, 0, 0, 0, 0, 0, 1.05f, 0, 0, 0, 0, 0, 1.2f, 0, 10, 0, 0, 0, 1, 0},
                // 反色
                new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0},
                // 高对比
                new float[]{1.5f, 0, 0, 0, -64, 0, 1.5f, 0, 0, -64, 0, 0, 1.5f, 0, -64, 0, 0, 0, 1, 0});
    }
}
