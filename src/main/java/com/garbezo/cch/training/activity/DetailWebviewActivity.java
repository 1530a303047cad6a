/*
 * Shows a web page whose URL, title and type come from the starting intent; for the appointment
 * type it also shows a booking button whose label and colour depend on the intent extras. Tapping
 * the button when booking is allowed either posts the booking right away or, when the user is not
 * logged in, opens the login screen for a result and books once login returns success. isCheck
 * gates the button and is cleared once a booking succeeds or the server reports a duplicate.
 * appointFlag records that a booking was attempted, so leaving through the back image or the back
 * key sets RESULT_CODE for the caller.
 */
package com.garbezo.cch.training.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garbezo.cch.training.R;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.bean.CommonResponseBean;
import com.garbezo.cch.training.net.CommonCallback;
import com.garbezo.cch.training.net.RequestParamsUtils;
import com.garbezo.cch.training.utils.DialogHelper;
import com.garbezo.cch.training.utils.LogManage;
import com.garbezo.cch.training.utils.StateBarTranslucentUtils;
import com.garbezo.cch.training.utils.ToastUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DetailWebviewActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "DetailWebviewActivity";
    private String url = "http://training.example/avctabout/about.html";

    @ViewInject(R.id.webView)
    private WebView webView;
    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;

    @ViewInject(R.id.img_back)
    private ImageView imgBack;

    @ViewInject(R.id.txt_title)
    private TextView txtTitle;

    @ViewInject(R.id.txt_appointment)
    private TextView txtAppointment;

    private int artId;
    private String title;
    private String type;
    private String states;
    private boolean isCheck; //是否可以预约

    /**
     * Result code returned to the caller when appointFlag is set, letting it know a booking was
     * attempted.
     */
    public static final int RESULT_CODE = 0x6002;
    private boolean appointFlag; //页面一级返回的值
    /**
     * Request code for the login screen; onActivityResult books only when this code comes back
     * paired with LoginActivity.RESULT_CODE.
     */
    private static final int REQUST_CODE = 0x6001; //登录跳转

    @Override
    protected void initView() {
        StateBarTranslucentUtils.setStateBarTranslucent(this);//透明或者黑色字体

        setContentView(R.layout.activity_detail_webview);
    }

    @Override
    protected void initData() {
        appointFlag = false;
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        webView.getSettings().setJavaScriptEnabled(true);

        url = getIntent().getStringExtra("url");
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");

        txtTitle.setText(title);

        // Only "appointment" and "discovery" are handled; any other type leaves the booking button
        // as the layout defines it.
        switch (type) {
            case "appointment":
                txtAppointment.setVisibility(View.VISIBLE);
                // The caller's permission to book is read from the extra named isCkeck and
                // defaults to false.
                isCheck = getIntent().getBooleanExtra("isCkeck", false);
                artId = getIntent().getIntExtra("id", 0);
                states = getIntent().getStringExtra("states");
                // A missing or empty label falls back to the default booking text.
                if (TextUtils.isEmpty(states)) {
                    states = "立即预约";
                }
                txtAppointment.setText(states);
                // The button colour marks whether booking is allowed; when it is not, clicks are
                // ignored in onClick.
                if (isCheck) {
                    txtAppointment.setBackgroundColor(getResources().getColor(R.color.bottom_menu_btn_text_stress_color));
                } else {
                    txtAppointment.setBackgroundColor(getResources().getColor(R.color._848484));
                }
                break;

            case "discovery":
                txtAppointment.setVisibility(View.GONE);
                break;
        }

        webView.loadUrl(url);
    }

    @Override
    protected void initListener() {
        imgBack.setOnClickListener(this);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The progress bar is visible with the current value while loading and hidden once
                // progress reaches 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        webView.setWebViewClient(new MyWebViewClient());
        txtAppointment.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back: //退出当前页面
                if (appointFlag) {
                    //刷新当前页面
                    setResult(RESULT_CODE);
                }
                App.app.removeActivity(this);
                break;

            case R.id.txt_appointment:
                if (isCheck) {
                    if (App.getSharedPreferences().getBoolean("isLogin", false)) {
                        //预约活动
                        makeAppointment();
                    } else {
                        //去登录
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("loginFlag", true);
                        Intent intent = new Intent();
                        intent.setClass(DetailWebviewActivity.this, LoginActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, REQUST_CODE);
                    }
                }

                break;
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for every non-null URL means the WebView does not navigate itself, so
            // links tapped inside the page do not open.
            if (url != null) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
        webView = null;
    }

    /**
     * Posts the booking with the stored user id (0 if absent) and the activity id from the intent
     * as query parameters.
     */
    private void makeAppointment() {
        RequestParams paramsPost = RequestParamsUtils.getInstance();
        paramsPost.setUri("https://training-api.example:9001/avctraining/avctAct/relation");
        paramsPost.addQueryStringParameter("userId", String.valueOf(App.getSharedPreferences().getInt("userID", 0)));
        paramsPost.addQueryStringParameter("atid", String.valueOf(artId));

        LogManage.e(TAG, " RequestParams : " + paramsPost.toString());
        x.http().post(paramsPost, new CommonCallback<CommonResponseBean>(this, this, true) {

            @Override
            protected void LoadSucess(CommonResponseBean commonResponseBean) {
                // On success, the button turns grey with the booked label, further booking is
                // blocked, appointFlag is set and a dialog is shown.
                if (commonResponseBean != null && commonResponseBean.isSuccess()) {
                    txtAppointment.setBackgroundColor(getResources().getColor(R.color._848484));
                    txtAppointment.setText("您已预约");
                    isCheck = false; //不可再次预约
                    appointFlag = true;
                    DialogHelper dialogHelper = new DialogHelper();
                    dialogHelper.customDialog(DetailWebviewActivity.this);
                } else {
                    if (commonResponseBean != null) {
                        // A reply with exactly this duplicate-booking message is treated as
                        // already booked: the button is greyed and blocked, but appointFlag is
                        // left unchanged and the failure toast is still shown.
                        if (commonResponseBean.getResMsg().equals("您已预约该活动,不能重复预约")) {
                            txtAppointment.setText("您已预约");
                            txtAppointment.setBackgroundColor(getResources().getColor(R.color._848484));
                            isCheck = false;
                        }
                        ToastUtils.showText("预约失败:" + commonResponseBean.getResMsg());

                    } else {
                        ToastUtils.showText("预约失败");
                    }

                }
            }

            @Override
            protected void LoadError(String ex) {
                LogManage.e(TAG, ex);
            }

            @Override
            protected void LoadCancelled(String cex) {
                LogManage.e(TAG, " onCancelled : " + cex);
            }

            @Override
            protected void LoadFinished() {
                Log.e(TAG, " onFinished : ");
            }
        });

    }

    //回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // appointFlag is set before the request is sent, so the caller receives RESULT_CODE on
        // exit even if this booking then fails.
        if (requestCode == REQUST_CODE && resultCode == LoginActivity.RESULT_CODE) { //登录成功
            //成功后预约
            //立即预约
            appointFlag = true;
            makeAppointment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the back key, the result is set when a booking was attempted and the activity is
        // removed through App; the method returns false for every key, so the event is never
        // marked as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //点击退出按钮
            if (appointFlag) {
                //刷新当前页面
                setResult(RESULT_CODE);
            }
            App.app.removeActivity(this);
        }
        return false;
    }
}
