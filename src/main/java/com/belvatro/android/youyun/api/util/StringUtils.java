/*
 * Static null-or-empty string checks; the private constructor keeps the class from being
 * instantiated.
 */
package com.belvatro.android.youyun.api.util;

/**
 * 字符串工具
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * null或空串时返回true（不去除空白）
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
