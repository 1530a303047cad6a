/*
 * Collects player settings through chained setters that each return the builder, then copies them
 * onto a CustomizeVideoPlayer in build; nothing reaches the player before that call. Defaults are
 * speed 1, seek ratio 1 and touch gestures on. The setters for caching, cache path, auto-rotation,
 * land lock and full-screen animation return the builder without storing their argument.
 */
package com.garbezo.cch.training.video;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;

import java.io.File;

/**
 * 播放器参数, build 时交给播放器.
 * 本播放器直接从地址播放, 不做边播边缓存、自动旋转与全屏动画: 这几项只接受设置.
 */
public class CustomizeVideoOptionBuilder {

    private String mUrl;
    private String mVideoTitle;
    /**
     * Playback rate. A value of 1 means normal speed and is never sent to MediaPlayer.
     */
    private float mSpeed = 1;
    private float mSeekRatio = 1;
    private boolean mIsTouchWiget = true;
    private boolean mNeedLockFull;
    private SampleListener mVideoAllCallBack;
    private LockClickListener mLockClickListener;

    public CustomizeVideoOptionBuilder setUrl(String url) {
        mUrl = url;
        return this;
    }

    public CustomizeVideoOptionBuilder setVideoTitle(String videoTitle) {
        mVideoTitle = videoTitle;
        return this;
    }

    public CustomizeVideoOptionBuilder setSpeed(float speed) {
        mSpeed = speed;
        return this;
    }

    public CustomizeVideoOptionBuilder setSeekRatio(float seekRatio) {
        mSeekRatio = seekRatio;
        return this;
    }

    public CustomizeVideoOptionBuilder setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
        return this;
    }

    public CustomizeVideoOptionBuilder setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
        return this;
    }

    public CustomizeVideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) {
        return this;
    }

    public CustomizeVideoOptionBuilder setCachePath(File cachePath) {
        return this;
    }

    public CustomizeVideoOptionBuilder setRotateViewAuto(boolean rotateViewAuto) {
        return this;
    }

    public CustomizeVideoOptionBuilder setLockLand(boolean lockLand) {
        return this;
    }

    public CustomizeVideoOptionBuilder setShowFullAnimation(boolean showFullAnimation) {
        return this;
    }

    public CustomizeVideoOptionBuilder setVideoAllCallBack(SampleListener videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
        return this;
    }

    public CustomizeVideoOptionBuilder setLockClickListener(LockClickListener lockClickListener) {
        mLockClickListener = lockClickListener;
        return this;
    }

    public void build(CustomizeVideoPlayer player) {
        // setUp runs first so the address and title are in place. setSpeed only stores the value
        // while the player has no MediaPlayer yet.
        player.setUp(mUrl, mVideoTitle);
        player.setSpeed(mSpeed);
        player.setSeekRatio(mSeekRatio);
        player.setIsTouchWiget(mIsTouchWiget);
        player.setNeedLockFull(mNeedLockFull);
        // The callback is copied even when null, which replaces any callback the player had. The
        // lock listener is copied only when set, so a listener already on the player survives.
        player.setVideoAllCallBack(mVideoAllCallBack);
        if (mLockClickListener != null) {
            player.setLockClickListener(mLockClickListener);
        }
    }
}
