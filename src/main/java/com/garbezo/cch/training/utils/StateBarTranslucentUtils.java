/*
 * Chooses the status bar style by API level. Android 6 and later get an opaque white bar with dark
 * icons. Versions 4.4 to 5.1 get a translucent bar that the content draws beneath. Older versions
 * are left as they are.
 */
package com.garbezo.cch.training.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏透明或者黑色字体（在 setContentView 之前调用）
 */
public class StateBarTranslucentUtils {

    public static void setStateBarTranslucent(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 白色状态栏、黑色字体
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setStatusBarColor only takes effect with this flag added and translucent status
            // cleared, which is why the order above matters.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
            // This sets the whole visibility value, so any other system UI flags on the decor view
            // are replaced.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
