// Stand-in for Aria's old core API (not served by any registry here): the size formatting the app shows.
package com.arialyy.aria.util;

import java.text.DecimalFormat;

public class CommonUtil {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** e.g. 1536 gives "1.5KB"; a negative size gives "0B". */
    public static String formatFileSize(double size) {
        int unit = 0;
        size = Math.max(size, 0);
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return new DecimalFormat("0.##").format(size) + UNITS[unit];
    }
}
