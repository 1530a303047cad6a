/*
 * Formats a duration in milliseconds by replacing "mm" and "ss" in a pattern.
 */
package com.garbezo.cch.training.voice.utils;

import java.util.Locale;

public class SystemUtils {

    private SystemUtils() {
    }

    /**
     * 毫秒格式化为 pattern，如 "mm:ss"；分钟不满 60 进位，65 分钟显示为 65:00
     */
    public static String formatTime(String pattern, long milli) {
        // Whole seconds only. 3,905,999 ms gives 3905 s, so "mm:ss" becomes "65:05".
        long seconds = milli / 1000;
        return pattern.replace("mm", String.format(Locale.US, "%02d", seconds / 60))
                .replace("ss", String.format(Locale.US, "%02d", seconds % 60));
    }
}
