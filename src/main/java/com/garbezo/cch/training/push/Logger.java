/*
 * Wraps five android.util.Log levels behind one compile-time switch, so each method logs only
 * while LOG_ENABLE is true, as it is here.
 */
package com.garbezo.cch.training.push;

import android.util.Log;

public class Logger {
	/**
	 * Because this is a static final constant, setting it to false lets the compiler drop every
	 * logging call.
	 */
	private static final boolean LOG_ENABLE = true;
	
	public static void i(String TAG, String msg) {
		if (LOG_ENABLE) {
			Log.i(TAG, msg);
		}
	}
	
	public static void v(String TAG, String msg) {
		if (LOG_ENABLE) {
			Log.v(TAG, msg);
		}
	}
	
	public static void d(String TAG, String msg) {
		if (LOG_ENABLE) {
			Log.d(TAG, msg);
		}
	}
	
	public static void w(String TAG, String msg) {
		if (LOG_ENABLE) {
			Log.w(TAG, msg);
		}
	}
	
	public static void e(String TAG, String msg) {
		if (LOG_ENABLE) {
			Log.e(TAG, msg);
		}
	}
}
