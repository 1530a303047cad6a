/*
 * Resolves the string through the context held by AppCache, so callers need only a resource ID.
 */
package com.garbezo.cch.training.voice.utils;

import com.garbezo.cch.training.voice.application.AppCache;

/**
 * 按资源 ID 显示 Toast，交给 utils.ToastUtils 显示
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void show(int resId) {
        com.garbezo.cch.training.utils.ToastUtils.showText(AppCache.get().getContext().getString(resId));
    }
}
