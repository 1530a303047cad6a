/*
 * Reads the screen width and a device identifier through the shared App.context.
 */
package com.garbezo.cch.training.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.garbezo.cch.training.application.App;

/**
 * 屏幕宽度与设备标识
 */
public class ScreenUtils {

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth() {
        return App.context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 设备 IMEI。Newer systems refuse the device id to apps, so the ANDROID_ID stands in then.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneIMEI() {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) App.context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without phone-state permission this throws SecurityException, and it may also return
            // null. Both cases fall through to ANDROID_ID below.
            imei = tm.getDeviceId();
        } catch (SecurityException e) {
            LogManage.e("ScreenUtils", " getPhoneIMEI : " + e.getMessage());
        }
        if (imei == null || imei.isEmpty()) {
            // The fallback is a different kind of id, so the same device can give two different
            // values depending on whether permission was granted.
            imei = Settings.Secure.getString(App.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei;
    }
}
