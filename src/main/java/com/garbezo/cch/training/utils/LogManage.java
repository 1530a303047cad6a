/*
 * Wraps android.util.Log at debug, warn and error level, all behind one constant flag that is
 * currently on. String.valueOf is used because Log rejects a null message.
 */
package com.garbezo.cch.training.utils;

import android.util.Log;

/**
 * 日志工具。A null message is logged as the text "null".
 */
public class LogManage {
    private static final boolean LOG_ENABLE = true;

    public static void d(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (LOG_ENABLE) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
