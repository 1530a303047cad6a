/*
 * Wraps OkHttpUtils to download a URL into a file and forwards the outcome to an optional
 * HttpCallback.
 */
package com.garbezo.cch.training.voice.http;

import android.support.annotation.Nullable;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

/**
 * Description：网络请求的类
 */

public class HttpClient {

    /**
     * Returns at once while the GET runs asynchronously, and FileCallBack writes the body to
     * fileName inside path. A null callback is allowed because every handler checks it before use.
     */
    public static void downloadFile(final String url, String path, String fileName, @Nullable final HttpCallback<File> callback) {
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new FileCallBack(path, fileName) {
                    // Progress updates are ignored; callers only learn of success, failure and the
                    // end of the request.
                    @Override
                    public void inProgress(float v, long l, int i) {
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        if (callback != null) {
                            callback.onFail(e);
                        }
                    }

                    @Override
                    public void onResponse(File file, int i) {
                        if (callback != null) {
                            callback.onSuccess(file);
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        if (callback != null) {
                            callback.onFinish();
                        }
                    }
                });
    }
}
