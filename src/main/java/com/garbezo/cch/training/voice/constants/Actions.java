/*
 * Holds intent action strings: the system volume-change broadcast and three notification-button
 * actions for play/pause, next and previous.
 */
package com.garbezo.cch.training.voice.constants;

/**
 * 常量：Intent Actions
 */

public interface Actions {
    String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    /*通知栏按钮点击事件对应的Action*/
    String ACTION_MEDIA_PLAY_PAUSE = "me.wcy.music.ACTION_MEDIA_PLAY_PAUSE";
    String ACTION_MEDIA_NEXT = "me.wcy.music.ACTION_MEDIA_NEXT";
    String ACTION_MEDIA_PREVIOUS = "me.wcy.music.ACTION_MEDIA_PREVIOUS";
}
