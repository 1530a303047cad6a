/*
 * Shows a web "about" page inside a WebView, with a progress bar and a back button. initView sets
 * the layout that holds the injected views. initData adds the app version and a timestamp in
 * seconds to the page address, then loads it with JavaScript on. initListener ties the progress
 * bar to page progress and installs a WebViewClient; that client sends tel: links to the phone
 * dialer, logs load errors and cancels pages that have certificate errors.
 */
package com.garbezo.cch.training.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.garbezo.cch.training.R;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.utils.LogManage;
import com.garbezo.cch.training.utils.StateBarTranslucentUtils;

import org.xutils.view.annotation.ViewInject;

/**
 * 关于我们 界面
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AboutUsActivity";

    @ViewInject(R.id.about_webView)
    WebView about_webView;

    @ViewInject(R.id.exit_aboutUs_Activity_rl)
    RelativeLayout exitActivity;

    @ViewInject(R.id.about_progressBar)
    ProgressBar about_progressBar;


    /**
     * Base address; initData rewrites this field in place, adding the query string.
     */
    String URL = "https://training.example:9001/avctabout/about.html";

    @Override
    protected void initView() {

        StateBarTranslucentUtils.setStateBarTranslucent(this);

        setContentView(R.layout.activity_about_us);
    }

    @Override
    protected void initData() {

        String name = null;
        try {
            // Appending an empty string turns a null versionName into the text null. If the
            // package lookup fails, name stays null and the query carries v=null.
            name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // ts is in whole seconds. For version 1.2 and a clock of 1700000123456 ms, the query
        // becomes ?v=1.2&ts=1700000123, so the address changes from one second to the next.
        URL  = URL + "?v=" + name + "&ts=" + System.currentTimeMillis() / 1000;

        LogManage.e(TAG," URL " + URL);

        // JavaScript is switched on before loadUrl so the page's scripts run from its first load.
        about_webView.getSettings().setJavaScriptEnabled(true);
        about_webView.loadUrl(URL);
    }

    @Override
    protected void initListener() {

        exitActivity.setOnClickListener(this);

        about_webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown again for any value below 100, so a later page load shows its
                // progress once more.
                if(newProgress == 100){
                    about_progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                }else{
                    about_progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    about_progressBar.setProgress(newProgress);//设置进度值
                }
            }
        });


        about_webView.setWebViewClient(new MyWebViewClient());

    }



    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A tel: link opens the dialer with the number filled in. ACTION_DIAL needs no call
            // permission, so checkPermission is only logged here. Returning true keeps the WebView
            // from trying to load the tel: address itself.
            if (url != null) {
                Uri data = Uri.parse(url);
                if ("tel".equalsIgnoreCase(data.getScheme())) {
                    LogManage.e(TAG, " checkPermission " + checkPermission());
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(data);
                    startActivity(intent);
                    return true;
                }
            }


            // All other links, and a null url, fall back to the default handling.
            return super.shouldOverrideUrlLoading(view, url);
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * This overload exists only from API 23 (M) on; the overload below, with an error code,
         * serves older devices.
         */
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            LogManage.e(TAG, " onReceivedError " + error.getDescription());
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogManage.e(TAG, " onReceivedError " + errorCode + "---" + description + "--" + failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogManage.e(TAG,  " onReceivedSslError "+ error.toString());
            // Cancelling refuses the certificate, so the page stops loading instead of going on
            // past the error.
            handler.cancel();
        }
    }

    /**
     * 判断是否已授予拨打电话的权限
     */
    public boolean checkPermission() {
        // The check is made for the package named here, not getPackageName().
        int hasPermission = getPackageManager().checkPermission(Manifest.permission.CALL_PHONE, "com.fenvifen.training");
        if (hasPermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit_aboutUs_Activity_rl:
                // The back area is the only view this listener is set on. The activity is passed
                // to App.app.removeActivity rather than finished here.
                App.app.removeActivity(this);
                break;
        }
    }
}
