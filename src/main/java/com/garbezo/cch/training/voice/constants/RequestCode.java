/*
 * Distinct integer request codes 0 to 2 for matching activity results, plus an app id string.
 */
package com.garbezo.cch.training.voice.constants;

/**
 * 常量：请求码
 */

public interface RequestCode {
    int REQUEST_WRITE_SETTINGS = 0;
    int REQUEST_ALBUM = 1;
    int REQUEST_CORP = 2;


    //bugly id
    String BUGLY_APP_ID = "";
}
