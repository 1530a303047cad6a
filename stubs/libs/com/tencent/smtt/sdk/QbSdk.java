// Stand-in for Tencent X5 (not served by any registry here), a web renderer that is not rebuilt: it
// reports that no X5 core is present, so the app goes on with the system WebView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        /** false: no X5 core. */
        void onViewInitFinished(boolean isX5Core);
    }

    public static void setDownloadWithoutWifi(boolean withoutWifi) {
    }

    /** No core is downloaded, so the listener is never called. */
    public static void setTbsListener(TbsListener listener) {
    }

    public static void initX5Environment(Context context, final PreInitCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            });
        }
    }
}
