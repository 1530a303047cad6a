/*
 * Static holder for one CallBack: setmCallBack replaces any previous listener, and
 * doCallBackMethod calls its videoPause only when one is set.
 */
package com.garbezo.cch.training.listener;

public class CallBackUtils {
    private static CallBack mCallBack;
    public static CallBackUtils callBackUtils = new CallBackUtils();

    public static CallBackUtils getInstance() {
        return callBackUtils;
    }

    public static void setmCallBack(CallBack mCallBack) {
        CallBackUtils.mCallBack = mCallBack;
    }

    public static void doCallBackMethod() {
        if (mCallBack != null) {
            mCallBack.videoPause();
        }
    }
}
