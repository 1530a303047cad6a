// Stand-in for GSYVideoPlayer (not served by any registry here): told when the player's lock is tapped.
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {
    void onClick(View view, boolean lock);
}
