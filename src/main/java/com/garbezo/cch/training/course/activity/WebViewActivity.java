/*
 * Shows a web page in an embedded WebView under a title bar. initData() reads "fileName" as the
 * title and "fileUrl" as the address from the intent extras, enables JavaScript and zoom, and
 * loads the URL. initListener() wires the exit button, a progress bar driven by load progress, and
 * a client that keeps followed links inside this WebView.
 */
package com.garbezo.cch.training.course.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbezo.cch.training.R;
import com.garbezo.cch.training.activity.BaseActivity;
import com.garbezo.cch.training.application.App;

import org.xutils.view.annotation.ViewInject;

public class WebViewActivity extends BaseActivity {

    private static String TAG = "WebViewActivity";
    @ViewInject(R.id.webView)
    WebView webView;

    @ViewInject(R.id.webView_title_tv)
    TextView titleTv;

    @ViewInject(R.id.exit_webView_Activity_rl)
    RelativeLayout exitActivity;

    @ViewInject(R.id.webView_progressBar)
    ProgressBar progressBar;

    private String PathUrl;
    private String titleName;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_web_view);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        //获取netFile文件名称
        titleName = bundle.getString("fileName");
        //获取附件路径地址
        PathUrl = bundle.getString("fileUrl");
        titleTv.setText(titleName);

        // Zooming needs both setBuiltInZoomControls and setSupportZoom, and network images are
        // explicitly allowed so pages load their pictures.
        webView.getSettings().setJavaScriptEnabled(true);    //是否使用JavaScript
        webView.getSettings().setBlockNetworkImage(false);   //是否显示网络图像
        webView.getSettings().setBuiltInZoomControls(true);  //设置能够放大缩小网页
        webView.getSettings().setSupportZoom(true);          //支持变焦
        webView.loadUrl(PathUrl);

    }

    @Override
    protected void initListener() {
        /*页面结束返回上个页面*/
        exitActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.app.removeActivity(WebViewActivity.this);
            }
        });
        //WebView加载web资源
        /*完成进度*/
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100. At 100 the bar is hidden, and any lower value, such
                // as 40 after following a link, shows it again with that value.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        /*防止加载网页时调起系统浏览器*/
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });
    }

}
