/*
 * Supplies two fixed color lists for pickers. Each list is filled on its first request, and later
 * calls return the same shared, mutable list. Both lists start with 0, the no-color entry, and the
 * extended list adds white and more shades.
 */
package picture.time.machine.album.util;

import static android.graphics.Color.parseColor;

import java.util.ArrayList;
import java.util.List;

/**
 * 颜色面板
 */

public class ColorPalette {

    /** 基础颜色集合，共12种颜色，首元素为默认颜色 */
    private final static List<Integer> basicColors = new ArrayList<>();

    /** 扩展色集合，共18种，首元素为默认色 */
    private final static List<Integer> extendedColors = new ArrayList<>();

    public static List<Integer> getBasicColors() {
        // Filled only while empty, so repeated calls do not append duplicates; a caller that
        // clears the returned list causes a refill on the next call.
        if (basicColors.isEmpty()) {
            // As an ARGB int, 0 is fully transparent.
            basicColors.add(0); // 默认无色
            // Each "#RRGGBB" string parses to an opaque color with alpha FF.
            basicColors.add(parseColor("#E02020"));
            basicColors.add(parseColor("#FA6400"));
            basicColors.add(parseColor("#F7B500"));
            basicColors.add(parseColor("#6DD400"));
            basicColors.add(parseColor("#44D7B6"));
            basicColors.add(parseColor("#32C5FF"));
            basicColors.add(parseColor("#0091FF"));
            basicColors.add(parseColor("#2024E0"));
            basicColors.add(parseColor("#6236FF"));
            basicColors.add(parseColor("#B620E0"));
            basicColors.add(parseColor("#FF32AA"));
        }
        return basicColors;
    }

    public static List<Integer> getExtendedColors() {
        if (extendedColors.isEmpty()) {
            extendedColors.add(0); // 默认无色
            // -1 is 0xFFFFFFFF, which is opaque white.
            extendedColors.add(-1); // 白色
            extendedColors.add(parseColor("#E02020"));
            extendedColors.add(parseColor("#A00202"));
            extendedColors.add(parseColor("#712E02"));
            extendedColors.add(parseColor("#FA6400"));
            extendedColors.add(parseColor("#D3702E"));
            extendedColors.add(parseColor("#F7B500"));
            extendedColors.add(parseColor("#4CAF50"));
            extendedColors.add(parseColor("#6DD400"));
            extendedColors.add(parseColor("#44D7B6"));
            extendedColors.add(parseColor("#32C5FF"));
            extendedColors.add(parseColor("#0091FF"));
            extendedColors.add(parseColor("#2024E0"));
            extendedColors.add(parseColor("#6236FF"));
            extendedColors.add(parseColor("#B620E0"));
            extendedColors.add(parseColor("#FF32AA"));
            extendedColors.add(parseColor("#FA6DBF"));
        }
        return extendedColors;
    }

}
