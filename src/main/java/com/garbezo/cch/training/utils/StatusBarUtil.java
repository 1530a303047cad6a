/*
 * Reads the screen height in pixels from the context's display metrics.
 */
package com.garbezo.cch.training.utils;

import android.content.Context;

/**
 * 屏幕与状态栏尺寸
 */
public class StatusBarUtil {

    /**
     * 屏幕高度（像素）
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
