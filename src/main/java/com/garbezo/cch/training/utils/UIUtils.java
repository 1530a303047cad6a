/*
 * Static helpers over the app-wide App.context and App.handler: resource lookups, dp and px
 * conversion, running work on the main thread as identified by App.mainThreadId, a hit test of a
 * touch against a view, and a plain system toast.
 */
package com.garbezo.cch.training.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.garbezo.cch.training.application.App;

public class UIUtils {
    public static Context getContext() {
        return App.context;
    }

    public static Handler getHandler() {
        return App.handler;
    }

    public static int getColor(int id) {
        return getContext().getResources().getColor(id);
    }

    public static View getView(int resId) {
        return View.inflate(getContext(), resId, null);
    }

    public static String[] getStringArr(int resId) {
        return getContext().getResources().getStringArray(resId);
    }

    public static int dp2px(int dp) {

        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the truncating cast rounds to the nearest pixel: 5 dp at density 1.5
        // gives 7.5 + 0.5 = 8.0, so 8 px. Negative input truncates toward zero, so the rounding
        // holds only for non-negative values.
        return (int) (dp * density + 0.5);

    }

    public static int px2dp(int px) {

        float density = getContext().getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 10 px at density 3 gives 3.33 + 0.5 = 3.83, so 3 dp.
        return (int) (px / density + 0.5);


    }

    public static void runOnUiThread(Runnable runnable) {

        // On the main thread the runnable runs at once. Otherwise it is posted and the method
        // returns immediately, so callers cannot assume the work is done on return.
        if (isInMainThread()) {
            runnable.run();
        } else {
            //runnable在主线程运行
            getHandler().post(runnable);
        }

    }

    /**
     * 判断是否在主线程中
     */
    private static boolean isInMainThread() {
        //主线程id
        int mainThreadID = App.mainThreadId;

        //当前线程id
        int tid = android.os.Process.myTid();
        // Compares the kernel thread id from Process.myTid with the id stored in App.mainThreadId,
        // so the result depends on that field being set first.
        if (mainThreadID == tid) {
            return true;
        } else return false;


    }

    public static int getSmallScreenWidth(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // Returns the smallest screen width in dp, not pixels, taken from the given context's
        // current configuration.
        return configuration.smallestScreenWidthDp;
    }

    public static boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        // A null view, or one that is not shown, never counts as hit.
        if (view == null || view.isShown() == false) {
            return false;
        }
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // Uses raw screen coordinates with inclusive edges: for a view at screen x 100 with width
        // 50, a touch at raw x 150 is inside and one at 151 is outside.
        if (ev.getRawX() < x || ev.getRawX() > (x + view.getWidth()) || ev.getRawY() < y || ev.getRawY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }

    // 提示框  true 时间长
    public static void toast(String msg, boolean isLong) {
        // Uses Toast.makeText with the default layout, unlike ToastUtils, and runs on the calling
        // thread without posting.
        Toast toast = null;
        if (isLong) {
            toast = Toast.makeText(getContext(), msg, Toast.LENGTH_LONG);
        } else {
            toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
