/*
 * Shows a web page or a server-hosted attachment inside the app, chosen by the launch extras
 * fileName, fileUrl and type. With type "url", fileUrl loads directly under the given title. With
 * type "file", fileUrl is an attachment id that getFileAddress turns into a real address. That
 * address goes to OpenFileResourcesActivity for certain document extensions and otherwise loads in
 * the WebView; any other type loads nothing. initListener adds progress reporting and keeps link
 * navigation inside the same WebView.
 */
package com.garbezo.cch.training.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.bean.FileTypeBean;
import com.garbezo.cch.training.course.activity.OpenFileResourcesActivity;
import com.garbezo.cch.training.net.RequestParamsUtils;
import com.garbezo.cch.training.utils.LogManage;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyWebViewActivity extends BaseActivity {
    @ViewInject(R.id.exit_webView_Activity_rl)
    RelativeLayout exitActivity;
    @ViewInject(R.id.webView)
    WebView webView;
    @ViewInject(R.id.webView_progressBar)
    ProgressBar progressBar;
    @ViewInject(R.id.webView_title_tv)
    TextView titleTv;

    private static String TAG = "WebViewActivity";
    private String titleName;
    private String PathUrl;
    private String type;

    @Override
    protected void initView() {

        setContentView(R.layout.activity_my_web_view);
    }

    @Override
    protected void initData() {
        // Needs launch extras: without any, getExtras returns null and the reads below throw.
        Bundle bundle = getIntent().getExtras();
        titleName = bundle.getString("fileName");
        PathUrl = bundle.getString("fileUrl");
        type = bundle.getString("type");
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//设置加载进来的页面自适应手机屏幕
        webView.getSettings().setUseWideViewPort(true);
        // 1.允许js
        webView.getSettings().setJavaScriptEnabled(true);
        // 2.允许加载网络图片
        webView.getSettings().setBlockNetworkImage(false);
        //设置WebView是否使用其内置的变焦机制，该机制结合屏幕缩放控件使用，默认是false，不使用内置变焦机制。
        webView.getSettings().setBuiltInZoomControls(true);
        //设置是否支持缩放
        webView.getSettings().setSupportZoom(true);
        // Together with the wide viewport, this zooms the page out to fit the screen width.
        webView.getSettings().setLoadWithOverviewMode(true);

        //加载html页面要的代码
        if ("url".equals(type)) {
            titleTv.setText(titleName);
            webView.loadUrl(PathUrl);
        } else if ("file".equals(type)) {
            getFileAddress(PathUrl);
        }

    }

    @Override
    protected void initListener() {

        exitActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.app.removeActivity(MyWebViewActivity.this);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it with that progress, so a
                // later navigation makes it visible again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);

                    progressBar.setProgress(newProgress); //设置进度值
                }
            }

        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Each link is loaded in this same WebView, and returning true keeps the system
                // from handing it to another app.
                view.loadUrl(request.getUrl().toString());
                return true; // 在当前的WebView中跳转到新的Url
            }
        });
    }


    /**
     * Sends fileId as the id of a GET request on the params object from RequestParamsUtils, then
     * acts on the url field of the FileTypeBean reply.
     */
    private void getFileAddress(String fileId) {
        RequestParams params = RequestParamsUtils.getInstance();
        params.setUri("https://training.example:9001/avctraining/attachById");
        params.addBodyParameter("id", fileId);
        LogManage.e(TAG, " RequestParams : " + params.toString());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                LogManage.d(TAG, " CourseDetails onSuccess ：" + result);

                FileTypeBean fileTypeBean = new Gson().fromJson(result, FileTypeBean.class);
                if (fileTypeBean != null) {
                    fileTypeBean.getName();
                    String url = fileTypeBean.getUrl();
                    // The extension is the text after the last dot, so "files/report.pdf" ends in
                    // "pdf"; a url with no dot yields the whole string, which matches none of the
                    // listed extensions.
                    String[] split = url.split("\\.");
                    String extension = split[split.length - 1];
                    // The comparison is case-sensitive, so "PDF" or "doc" go to the WebView
                    // branch; matching files open in OpenFileResourcesActivity, and this screen
                    // finishes.
                    if (extension.equals("docx") || extension.equals("ppt") || extension.equals("pdf") || extension.equals("txt") || extension.equals("xlsx") || extension.equals("bmp")) {
                        OpenFileResourcesActivity.show(MyWebViewActivity.this, "", url);
                        finish();
                    } else {
                        // Any other file loads directly in this WebView with an empty title.
                        titleTv.setText("");
                        webView.loadUrl(url);
                    }
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Also reached when onSuccess throws, e.g. on a reply without url.
                Toast.makeText(MyWebViewActivity.this, R.string.fail_to_load, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
