/*
 * Counts the activities that are started and not yet stopped across the app. It logs when that
 * count leaves zero (foreground) or returns to zero (background). init registers a new instance
 * each time, so every call adds another observer with its own count.
 */
package com.garbezo.cch.training.voice.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.garbezo.cch.training.utils.LogManage;

/**
 * 监听应用切换到前台或后台
 */
public class ForegroundObserver implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "ForegroundObserver";

    // 已启动(onStart)而未停止的 Activity 数
    private int mStartedCount;

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new ForegroundObserver());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old count, so only the first start after zero logs. When
        // one activity opens another, the new one starts before the old one stops, so the count
        // stays above zero.
        if (mStartedCount++ == 0) {
            LogManage.d(TAG, "app in foreground");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The pre-decrement compares the new count, so it logs when the last started activity
        // stops.
        if (--mStartedCount == 0) {
            LogManage.d(TAG, "app in background");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
