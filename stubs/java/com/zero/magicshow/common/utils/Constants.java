// Stand-in for the magicshow filter library's filter list (library not served).
package com.zero.magicshow.common.utils;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

import java.util.Arrays;

public class Constants {
    // 列表中提供的效果：NONE 在前，其后为各滤镜
    public static MagicFilterType[] FILTER_TYPES = Arrays.copyOf(MagicFilterType.values(), 9);
}
