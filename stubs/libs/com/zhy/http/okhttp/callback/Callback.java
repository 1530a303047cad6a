// Stand-in for okhttputils (com.zhy, not served by any registry here), on okhttp 3.14.9: what a request reports, on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** progress from 0 to 1 of total bytes. */
    public void inProgress(float progress, long total, int id) {
    }

    /** Runs on okhttp's thread and makes the result from a successful response. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /** After onResponse or onError. */
    public void onAfter(int id) {
    }
}
