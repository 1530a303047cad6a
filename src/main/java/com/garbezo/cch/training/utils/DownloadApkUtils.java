/*
 * Downloads an APK through xUtils into the app's external downloads folder, named after the last
 * part of the URL, and shows a horizontal progress dialog that can't be cancelled. On success it
 * opens the system installer on the saved file. The progressDialog field is shared between
 * downloadFile and the callback: onLoading updates it and onFinished closes it. A failed download
 * logs the error and shows a toast.
 */
package com.garbezo.cch.training.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 下载新版本安装包，下载完成后打开安装界面
 */
public class DownloadApkUtils {
    private static final String TAG = "DownloadApkUtils";
    private Activity activity;
    private ProgressDialog progressDialog;

    public DownloadApkUtils(Activity activity) {
        this.activity = activity;
    }

    public void downloadFile(String apkUrl) {
        // The name is the text after the last '/'; for "a/b/app.apk" that is "app.apk". With no
        // '/' at all, lastIndexOf gives -1 and the whole string is used.
        String fileName = apkUrl.substring(apkUrl.lastIndexOf('/') + 1);
        File apkFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        RequestParams params = new RequestParams(apkUrl);
        params.setSaveFilePath(apkFile.getAbsolutePath());
        params.setAutoRename(false);

        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载新版本");
        // The user can't close the dialog, so it stays up until onFinished closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        LogManage.e(TAG, " RequestParams : " + params.toString());
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // A total of zero or less is skipped, which also avoids dividing by zero.
                if (total > 0) {
                    progressDialog.setMax(100);
                    // The multiply is done in long before dividing, so large files don't overflow.
                    // For example, current 3,000,000 of total 12,000,000 gives 25.
                    progressDialog.setProgress((int) (current * 100 / total));
                }
            }

            @Override
            public void onSuccess(File result) {
                LogManage.e(TAG, " 下载完成 " + result.getAbsolutePath());
                // Install is started from the success callback, so it only runs once the file is
                // complete.
                installApk(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogManage.e(TAG, " onError : " + ex.getMessage());
                ToastUtils.showText("下载失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // This closes the dialog that onSuccess and onError leave open.
                progressDialog.dismiss();
            }
        });
    }

    // 打开安装界面
    private void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProviderUtils.uriFromFile(activity, file), "application/vnd.android.package-archive");
        // The read grant lets the installer open the content Uri that FileProviderUtils returns
        // from Android 7 on. NEW_TASK lets the installer screen start as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
