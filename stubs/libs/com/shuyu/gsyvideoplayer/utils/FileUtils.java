// Stand-in for GSYVideoPlayer (not served by any registry here): the folder for cached video.
package com.shuyu.gsyvideoplayer.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {
    public static String getPath() {
        return new File(Environment.getExternalStorageDirectory(), "GSYVideo").getPath();
    }
}
