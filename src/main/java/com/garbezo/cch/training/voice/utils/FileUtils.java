/*
 * Builds file paths for saved album covers under external storage.
 */
package com.garbezo.cch.training.voice.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    private FileUtils() {
    }

    /**
     * 专辑封面目录，不存在时创建
     */
    public static String getAlbumDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "DownloadFile/Album");
        dir.mkdirs();
        return dir.getPath();
    }

    public static String getAlbumFileName(String artist, String title) {
        // Slashes become underscores so the name stays one path segment. For example, artist "a/b"
        // and title "c" give "a_b - c".
        return (artist + " - " + title).replace('/', '_').replace('\\', '_');
    }
}
