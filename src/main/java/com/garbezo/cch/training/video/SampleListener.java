package com.garbezo.cch.training.video;

/**
 * 播放器回调: 页面按需重写
 */
public class SampleListener {

    /**
     * 加载成功, 开始播放
     */
    public void onPrepared(String url, Object... objects) {
    }

    /**
     * 播放完成
     */
    public void onAutoComplete(String url, Object... objects) {
    }

    /**
     * 进入全屏
     */
    public void onEnterFullscreen(String url, Object... objects) {
    }

    /**
     * 退出全屏
     */
    public void onQuitFullscreen(String url, Object... objects) {
    }
}
