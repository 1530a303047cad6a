/*
 * Key strings under which intents carry extras, including the marker telling whether a launch came
 * from the notification.
 */
package com.garbezo.cch.training.voice.constants;

/**
 * 常量：Intent extra
 */

public interface Extras {
    String MUSIC_LIST_TYPE = "music_list_type";
    String TING_UID = "ting_uid";

    /*用以判断是否是由通知栏启动*/
    String EXTRA_NOTIFICATION = "me.wcy.music.notification";
    String MUSIC = "music";
}
