/*
 * The step count is fixed at construction. checkCounter compares with ==, so a counter that
 * overshoots totalStep never reports success, and a second check at the same count reports again.
 */
package com.garbezo.cch.training.voice.executor;

import android.app.Activity;

import com.garbezo.cch.training.voice.model.Music;

/**
 * 准备播放一个音频：子类每完成一步 mCounter 加 1，checkCounter 在 totalStep 步都完成时 onExecuteSuccess(music)
 */
public abstract class PlayMusic implements IExecutor<Music> {
    protected Music music;
    protected int mCounter = 0;
    private int mTotalStep;

    public PlayMusic(Activity activity, int totalStep) {
        this.mTotalStep = totalStep;
    }

    protected abstract void getPlayInfo();

    protected void checkCounter() {
        if (mCounter == mTotalStep) {
            onExecuteSuccess(music);
        }
    }
}
