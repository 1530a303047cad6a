/*
 * PlayService calls these methods on its single registered listener and skips them while no
 * listener is set.
 */
package com.garbezo.cch.training.voice.service;

import com.garbezo.cch.training.voice.model.Music;

/**
 * 播放进度监听器
 */
public interface OnPlayerEventListener {

    /**
     * 切换歌曲
     */
    void onChange(Music music);

    /**
     * 继续播放
     */
    void onPlayerStart();

    /**
     * 暂停播放
     */
    void onPlayerPause();

    /**
     * 更新进度，单位毫秒
     */
    void onPublish(int progress);

    /**
     * 缓冲百分比
     */
    void onBufferingUpdate(int percent);

    /**
     * 更新定时停止播放时间
     */
    void onTimer(long remain);

    /**
     * Called after updateMusicList has rebuilt its list and run its callback, whether or not the
     * shared playlist was replaced.
     */
    void onMusicListUpdate();

    /**
     * 一个音频播放完成，id 为该音频的 ID
     */
    void onPlayerCompletion(String id);
}
