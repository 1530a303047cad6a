// Stand-in for GSYVideoPlayer (not served by any registry here): leaving a player's full window on back.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

public class GSYVideoManager {
    private static Context fullContext;
    private static Runnable backFromFull;

    /** A player that opens a full window in context hands in how to leave it; null once it has left. */
    public static void setBackFromFull(Context context, Runnable back) {
        fullContext = back == null ? null : context;
        backFromFull = back;
    }

    /** true when context showed a full window, which is now left. */
    public static boolean backFromWindowFull(Context context) {
        if (backFromFull == null || fullContext != context) {
            return false;
        }
        Runnable back = backFromFull;
        setBackFromFull(null, null);
        back.run();
        return true;
    }
}
