/*
 * Sorts a list of strings in place in natural order; a null list is left alone.
 */
package com.selrilio.android.common.utils;

import java.util.Collections;
import java.util.List;

/**
 * 集合工具类
 */
public class ListUtils {

    /** 字符串列表按自然顺序原地排序 */
    public static void sortString(List<String> list) {
        if (list != null) {
            Collections.sort(list);
        }
    }
}
