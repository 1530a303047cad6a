/*
 * Turns device tilt and button taps into portrait or landscape requests on the Activity, and
 * tracks the current mode in mIsLand. The sensor listener starts in the constructor and runs until
 * releaseListener is called; setEnable only mutes its callbacks.
 */
package com.garbezo.cch.training.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * 屏幕方向: 点击切换横竖屏, 启用时随重力旋转
 */
public class CustomizeOrientationUtils {

    private final Activity mActivity;
    private final OrientationEventListener mOrientationEventListener;
    //1 横屏 0 竖屏
    private int mIsLand;
    private boolean mEnable = true;

    public CustomizeOrientationUtils(Activity activity, CustomizeBaseVideoPlayer videoPlayer) {
        mActivity = activity;
        mOrientationEventListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int rotation) {
                // ORIENTATION_UNKNOWN arrives when the device lies flat, so no switch is made
                // then. With mEnable false, tilt is ignored, but resolveByClick and
                // backToProtVideo still switch.
                if (!mEnable || rotation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Angles in 31–59, 121–239 and 301–329 match no branch, so the mode holds until
                // the device clearly settles. Once in landscape, turning from 270 to 90 degrees
                // keeps the first landscape request, because mIsLand is already 1.
                if ((rotation >= 0 && rotation <= 30) || rotation >= 330) {
                    if (mIsLand == 1) {
                        setLand(0, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } else if (rotation >= 240 && rotation <= 300) {
                    if (mIsLand != 1) {
                        setLand(1, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                } else if (rotation >= 60 && rotation <= 120) {
                    if (mIsLand != 1) {
                        setLand(1, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                }
            }
        };
        mOrientationEventListener.enable();
    }

    /**
     * mIsLand changes together with each request, so getIsLand reports the last requested mode. It
     * starts at 0 (portrait).
     */
    private void setLand(int isLand, int orientation) {
        mIsLand = isLand;
        mActivity.setRequestedOrientation(orientation);
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public int getIsLand() {
        return mIsLand;
    }

    /**
     * 点击切换横竖屏
     */
    public void resolveByClick() {
        if (mIsLand == 1) {
            setLand(0, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setLand(1, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 横屏时回到竖屏
     */
    public int backToProtVideo() {
        if (mIsLand == 1) {
            setLand(0, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        return 0;
    }

    public void releaseListener() {
        // Stops the sensor callbacks that the constructor enabled.
        mOrientationEventListener.disable();
    }
}
