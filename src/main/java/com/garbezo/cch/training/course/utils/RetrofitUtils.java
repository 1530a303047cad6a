/*
 * Lazily builds one Retrofit client for LoadFileApi against the server base URL. Both getters hand
 * out that same client, so small and large downloads share it.
 */
package com.garbezo.cch.training.course.utils;

import com.garbezo.cch.training.utils.Message;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 文件下载用的 Retrofit 服务 (LoadFileModel)
 */
public class RetrofitUtils {

    private static LoadFileApi loadFileApi;

    /**
     * 小文件与大文件共用同一个服务: 大文件的 loadBigFile 带 @Streaming
     */
    public static LoadFileApi getLoadFileApiService() {
        if (loadFileApi == null) {
            // A slash is appended because Retrofit requires the base URL to end with one.
            loadFileApi = new Retrofit.Builder()
                    .baseUrl(Message.SERVER_URL + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(LoadFileApi.class);
        }
        return loadFileApi;
    }

    /**
     * Returns the same object as getLoadFileApiService; streaming comes from the method
     * annotation, not from a separate client.
     */
    public static LoadFileApi getLoadBigFileService() {
        return getLoadFileApiService();
    }
}
