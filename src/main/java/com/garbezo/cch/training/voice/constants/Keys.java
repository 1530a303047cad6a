/*
 * Key strings for saving and restoring UI state: the pager index, and each list's scroll position
 * and offset.
 */
package com.garbezo.cch.training.voice.constants;

/**
 * 常量：状态恢复
 */

public interface Keys {
    String VIEW_PAGER_INDEX = "view_pager_index";
    String LOCAL_MUSIC_POSITION = "local_music_position";
    String LOCAL_MUSIC_OFFSET = "local_music_offset";
    String PLAYLIST_POSITION = "playlist_position";
    String PLAYLIST_OFFSET = "playlist_offset";
}
