// Stand-in for okhttputils (com.zhy, not served by any registry here), on okhttp 3.14.9: OkHttpUtils.get().url(url).build().execute(callback) runs a GET and reports to the callback on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static OkHttpClient client;

    /**
     * This is always a plain OkHttpClient with okhttp's defaults, while the library lets the app
     * hand in its own client through initClient.
     */
    private static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static class GetBuilder {
        private String url;

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(url).build());
        }
    }

    public static class RequestCall {
        private static final int ID = 0;
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public <T> void execute(final Callback<T> callback) {
            final Handler handler = new Handler(Looper.getMainLooper());
            // Unlike the library, this stub sends no onBefore to the callback before the call
            // starts.
            getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    handler.post(() -> {
                        callback.onError(call, e, ID);
                        callback.onAfter(ID);
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try (Response body = response) {
                        if (!body.isSuccessful()) {
                            throw new IOException("HTTP " + body.code() + " for " + request.url());
                        }
                        final T result = callback.parseNetworkResponse(body, ID);
                        handler.post(() -> {
                            callback.onResponse(result, ID);
                            callback.onAfter(ID);
                        });
                    } catch (final Exception e) {
                        handler.post(() -> {
                            callback.onError(call, e, ID);
                            callback.onAfter(ID);
                        });
                    }
                }
            });
        }
    }
}
