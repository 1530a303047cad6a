/*
 * Builds a new RequestParams on every call, with 15-second connect and read timeouts, a version
 * parameter of 1, and a token parameter.
 */
package com.garbezo.cch.training.net;

import com.garbezo.cch.training.application.App;

import org.xutils.http.RequestParams;

public class RequestParamsUtils {

    private volatile static RequestParams requestParams;

    public static RequestParams getInstance() {
        requestParams = new RequestParams();
        requestParams.setConnectTimeout(15*1000);
        requestParams.setReadTimeout(15*1000);
        requestParams.addParameter("version",1);
        // When logged in, the saved token goes as a body parameter; otherwise token is added with
        // a null value.
        if(App.getSharedPreferences().getBoolean("isLogin",false)){
            requestParams.addBodyParameter("token",App.getSharedPreferences().getString("userToken",""));
        }else{
            requestParams.addParameter("token",null) ;
        }
        return requestParams;
    }
}
