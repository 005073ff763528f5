/*
 * Static time helpers that return wall-clock milliseconds and format them in the default time
 * zone.
 */
package com.belvatro.android.youyun.api.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间帮助类
 */
public final class YouYunTimeHelper {

    private YouYunTimeHelper() {
    }

    /**
     * 当前时间（毫秒）
     */
    public static long getNow() {
        return System.currentTimeMillis();
    }

    /**
     * 毫秒时间转为"yyyy-MM-dd HH:mm:ss"
     */
    public static String convertTimestamp(long millis) {
        // A new formatter is made on each call, so no SimpleDateFormat is shared between threads.
        // Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
