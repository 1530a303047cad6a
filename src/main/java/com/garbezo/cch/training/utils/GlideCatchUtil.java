package com.garbezo.cch.training.utils;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.garbezo.cch.training.application.App;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of Glide's image disk cache.
 */
public class GlideCatchUtil {
    private static final String TAG = "GlideCatchUtil";
    private static GlideCatchUtil instance;

    public static synchronized GlideCatchUtil getInstance() {
        if (instance == null) {
            instance = new GlideCatchUtil();
        }
        return instance;
    }

    /**
     * The cache size in megabytes with one decimal, e.g. "1.2M".
     */
    public String getCacheSize() {
        return String.format(Locale.US, "%.1fM", getFolderSize(Glide.getPhotoCacheDir(App.context)) / 1024.0 / 1024.0);
    }

    /**
     * Glide clears its disk cache only off the main thread, so from there it is cleared on a new
     * thread.
     */
    public boolean clearCacheDiskSelf() {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(App.context).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(App.context).clearDiskCache();
            }
            return true;
        } catch (Exception e) {
            LogManage.e(TAG, e.toString());
            return false;
        }
    }

    private long getFolderSize(File file) {
        long size = 0;
        File[] files = file == null ? null : file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += child.isDirectory() ? getFolderSize(child) : child.length();
            }
        }
        return size;
    }
}
