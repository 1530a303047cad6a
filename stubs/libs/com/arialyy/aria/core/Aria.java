// Stand-in for Aria's old core API (not served by any registry here): the entry points the app calls.
package com.arialyy.aria.core;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.arialyy.aria.core.download.DownloadReceiver;

public class Aria {

    /** obj is an Activity, a support Fragment or any Context; register() looks up obj's proxy. */
    public static DownloadReceiver download(Object obj) {
        Context context = obj instanceof Context ? (Context) obj
                : obj instanceof Fragment ? ((Fragment) obj).getContext() : null;
        return new DownloadReceiver(AriaManager.get(context), obj);
    }

    public static AriaManager get(Context context) {
        return AriaManager.get(context);
    }
}
