/*
 * Retrofit interface whose GET methods fetch a raw body from a full URL; @Streaming lets the
 * big-file call read it without buffering.
 */
package com.garbezo.cch.training.course.utils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface LoadFileApi {
    /**
     * 加载小文件
     */
    @GET
    Call<ResponseBody> loadPdfFile(@Url String path);

    /**
     * 加载大文件
     */
    @Streaming
    @GET
    Call<ResponseBody> loadBigFile(@Url String path);
}
