/*
 * Requests Android runtime permissions through a builder. with, permissions and result fill an
 * instance, and request either reports success at once or asks only for the permissions not yet
 * held. A pending callback waits in a static map under a fresh request code until
 * onRequestPermissionsResult looks it up and removes it.
 */
package com.garbezo.cch.training.voice.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限申请。Activity 需把 onRequestPermissionsResult 转给本类。
 */
public class PermissionReq {
    /**
     * Counter shared by all instances and pre-incremented before use, so the first request sent to
     * the system gets code 1 and each later one gets the next code.
     */
    private static int sRequestCode = 0;
    /**
     * Holds the pending Result for each request code from request until its answer arrives.
     */
    private static final SparseArray<Result> sResultArray = new SparseArray<>();

    private Activity mActivity;
    private String[] mPermissions;
    private Result mResult;

    private PermissionReq(Activity activity) {
        mActivity = activity;
    }

    public static PermissionReq with(Activity activity) {
        return new PermissionReq(activity);
    }

    public PermissionReq permissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public PermissionReq result(Result result) {
        mResult = result;
        return this;
    }

    /**
     * 已全部授予（或系统低于 6.0）时直接 onGranted，否则申请未授予的权限
     */
    public void request() {
        List<String> deniedList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : mPermissions) {
                if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permission);
                }
            }
        }
        if (deniedList.isEmpty()) {
            mResult.onGranted();
            return;
        }
        int requestCode = ++sRequestCode;
        sResultArray.put(requestCode, mResult);
        // Only the missing permissions are asked for. permissions and result must both be set
        // before request.
        ActivityCompat.requestPermissions(mActivity, deniedList.toArray(new String[0]), requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Result result = sResultArray.get(requestCode);
        // A code this class never issued, or one already answered and removed, is ignored.
        if (result == null) {
            return;
        }
        sResultArray.remove(requestCode);
        // One refused permission is enough. onDenied then runs instead of onGranted, and the loop
        // stops there.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                result.onDenied();
                return;
            }
        }
        result.onGranted();
    }

    public interface Result {
        void onGranted();

        void onDenied();
    }
}
