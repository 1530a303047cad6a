// Stand-in for JPush (not served by any registry here), a push service that is not rebuilt: the calls
// the app makes at start, which do nothing, so no push message ever arrives.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
