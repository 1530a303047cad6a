/*
 * Eagerly created singleton holding the application context, the current PlayService and the
 * shared playlist. getMusicList hands out the live list, so PlayService and every other caller see
 * the same entries and each other's changes.
 */
package com.garbezo.cch.training.voice.application;

import android.app.Application;
import android.content.Context;

import com.garbezo.cch.training.voice.model.Music;
import com.garbezo.cch.training.voice.service.PlayService;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局缓存：播放服务和播放列表
 */
public class AppCache {
    private static final AppCache sInstance = new AppCache();

    private Context mContext;
    /**
     * Null until setPlayService is called; PlayService.quit sets it back to null.
     */
    private PlayService mPlayService;
    // 播放列表，PlayService 按下标播放
    private final List<Music> mMusicList = new ArrayList<>();

    private AppCache() {
    }

    public static AppCache get() {
        return sInstance;
    }

    /**
     * App.onCreate 调用，此时 App.context 还未赋值，所以保存传入的 Application
     */
    public void init(Application application) {
        mContext = application.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }

    public PlayService getPlayService() {
        return mPlayService;
    }

    public void setPlayService(PlayService service) {
        mPlayService = service;
    }

    public List<Music> getMusicList() {
        return mMusicList;
    }
}
