/*
 * Starts asynchronous downloads of the file at a given URL and hands the raw body to the caller's
 * Callback. loadPdfFile builds its own Retrofit instance on every call, while the other two get
 * their services from RetrofitUtils. The big-file path uses the streaming method.
 */
package com.garbezo.cch.training.course.utils;

import android.text.TextUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoadFileModel {

    /**
     * 加载小文件
     */
    public static void loadPdfFile(String mlurl, Callback<ResponseBody> callback) {
        //1.创建Retrofit对象
        Retrofit retrofit = new Retrofit.Builder()
                //设置网络请求baseUrl
                .baseUrl("https://www.baidu.com/")
                //设置Gson转换器
                .addConverterFactory(GsonConverterFactory.create())
                //生成可以执行Http请求的代理实现类
                .build();

        //2、通过retrofit实例创建网络请求接口对象
        LoadFileApi service = retrofit.create(LoadFileApi.class);

        // A null or empty URL enqueues nothing, so the callback is never called and the caller
        // gets no error. Because @Url takes the full address, the base URL applies only to
        // relative paths.
        if (!TextUtils.isEmpty(mlurl)) {
            //3、通过动态代理执行网络请求
            Call<ResponseBody> call = service.loadPdfFile(mlurl);
            //4.网络请求执行的回调
            call.enqueue(callback);
        }
    }

    /**
     * 加载小文件
     */
    public static void loadSmallFile(String mlurl, Callback<ResponseBody> callback) {

        if (!TextUtils.isEmpty(mlurl)) {
            //通过动态代理执行网络请求服务接口的某个方法，返回方法返回值的对象
            Call<ResponseBody> call = RetrofitUtils.getLoadFileApiService().loadPdfFile(mlurl);
            call.enqueue(callback);
        }
    }

    /**
     * 加载大文件
     */
    public static void loadBigFile(String mlurl, Callback<ResponseBody> callback) {

        // Same empty-URL rule as above. The streamed body is not buffered in memory, so the
        // callback reads it straight from the open connection.
        if (!TextUtils.isEmpty(mlurl)) {
            //通过动态代理执行网络请求服务接口的某个方法，返回方法返回值的对象
            Call<ResponseBody> call = RetrofitUtils.getLoadBigFileService().loadBigFile(mlurl);
            call.enqueue(callback);
        }
    }
}
