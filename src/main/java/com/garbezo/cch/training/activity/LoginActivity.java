/*
 * Signs a user in with an 11-digit mobile number and a password or code, and can request a code by
 * SMS after a picture verification dialog. initData reads the launch extras and pre-fills the
 * number on a re-login. onClick routes to btnlogin, to PictureVerificationShow or to the agreement
 * page, and the dialog's callback hands its map key to sendCodeMessage. The shared TimeCount field
 * drives a 60-second cooldown on the code button, and both the send path and the login path reset
 * it. After a successful login the user fields go into the App shared preferences, listeners are
 * notified, a result is set and the screen closes.
 */
package com.garbezo.cch.training.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.bean.UserMessage;
import com.garbezo.cch.training.dialog.PictureVerificationDialogFragment;
import com.garbezo.cch.training.listen.LoginMessageEvent;
import com.garbezo.cch.training.utils.LogManage;
import com.garbezo.cch.training.utils.LoginControl;
import com.garbezo.cch.training.utils.StateBarTranslucentUtils;
import com.garbezo.cch.training.utils.ToastUtils;
import com.garbezo.cch.training.utils.VerifyAccount;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.exit_login_Activity_rl)
    RelativeLayout exitActivity;
    @ViewInject(R.id.login_btn)
    Button loginBtn;

    /**
     * xml  控件初始化
     **/
    @ViewInject(R.id.login_import_account_et)
    EditText accountEt;
    @ViewInject(R.id.login_import_password_et)
    EditText passwordEt;
    @ViewInject(R.id.login_TestGetCode_tv)
    TextView getCode_btn;

    @ViewInject(R.id.tv)
    TextView mTv;
    @ViewInject(R.id.txt_agreen)
    TextView mTxtAgreen;
    @ViewInject(R.id.linear_layout_agreement)
    LinearLayout mLinearLayoutAgreement;
    /**
     * xml  控件初始化*
     */
    private boolean isCloseActivity = false;

    /**
     * Cooldown for the code button, created once in initData; the send and login paths call start,
     * cancel and onFinish on this one instance.
     */
    private TimeCount time;
    /**
     * Result code passed to setResult after a successful login, with an empty intent.
     */
    public static final int RESULT_CODE = 12289;

    private final static String TAG = "LoginActivity";
    private String tabLayoutPosition;
    private String type;
    private String agreenUrl;

    @Override
    protected void initView() {
        StateBarTranslucentUtils.setStateBarTranslucent(this);
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initData() {
        // 60 000 ms in total with a tick every 1 000 ms, so the code button stays locked for one
        // minute after a send.
        time = new TimeCount(60000, 1000);//构造CountDownTimer对象

        isCloseActivity = getIntent().getBooleanExtra("loginFlag", false);
        if (isCloseActivity) {
            tabLayoutPosition = getIntent().getStringExtra("tabLayoutPosition");
        }
        type = getIntent().getStringExtra("type");
        // On a re-login, the number stored at the last successful login is filled in and locked,
        // so only the password or code can be changed.
        if (!TextUtils.isEmpty(type) && type.equals("reLogin")) {
            String studentPhone = App.getSharedPreferences().getString("userMobile", "");
            if (!TextUtils.isEmpty(studentPhone)) {
                accountEt.setText(studentPhone);
                accountEt.setEnabled(false);
            }
        }
        //设置用户协议
        String agreeName = App.getSharedPreferences().getString("agreeName", "");
        agreenUrl = App.getSharedPreferences().getString(" agreeUrl", "");
        // The agreement row is shown only when an agreement name is stored; tapping it opens
        // MyWebViewActivity on agreenUrl.
        if (!TextUtils.isEmpty(agreeName)) {
            mTxtAgreen.setText(agreeName);

            mLinearLayoutAgreement.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutAgreement.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {

        exitActivity.setOnClickListener(this);
        getCode_btn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);

        mLinearLayoutAgreement.setOnClickListener(this);

        //设置获取焦点
        accountEt.requestFocus();

        // A one-shot 500 ms Timer shows the keyboard on the account field and then cancels itself
        // so its thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) accountEt
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(accountEt, 0);
                timer.cancel();
            }

        }, 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit_login_Activity_rl:
                App.app.removeActivity(this);
                break;
            case R.id.login_btn:
                btnlogin();
                break;
            //获取验证码
            case R.id.login_TestGetCode_tv:
                PictureVerificationShow();

                break;
            case R.id.linear_layout_agreement:
                // The type "url" makes MyWebViewActivity load fileUrl directly, and the empty
                // fileName becomes its title.
                Intent intent = new Intent(this, MyWebViewActivity.class);
                intent.putExtra("fileName", "");
                intent.putExtra("fileUrl", agreenUrl);
                intent.putExtra("type", "url");

                startActivity(intent);
                break;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches not consumed by a child view arrive here, so tapping empty space drops
        // focus from whichever input field holds it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {  //当手指按下的时候
            if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
                if (accountEt != null && accountEt.hasFocus()) {
                    accountEt.clearFocus();
                }
                if (passwordEt != null && passwordEt.hasFocus()) {
                    passwordEt.clearFocus();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Called from the picture verification callback with the key the dialog returned. If the
     * number passes the check, it shows the sent toast and starts the cooldown before any reply
     * arrives, then posts the number and the key as XyMapkey; an error cancels the cooldown and
     * restores the button at once.
     */
    public void sendCodeMessage(long mapKey) {

        // A valid number has exactly 11 characters after trimming, is numeric per
        // VerifyAccount.isNumeric and starts with 1: "13912345678" passes, while "23912345678" and
        // "1391234567" fail.
        if (accountEt.getText().toString().trim().length() == 11 && VerifyAccount.isNumeric(accountEt.getText().toString().trim()) && accountEt.getText().toString().trim().startsWith("1")) {
            ToastUtils.showTextOnCenter(getResources().getString(R.string.login_auth_code_getOk));

            time.start();//开始计时


            RequestParams params = new RequestParams("https://training.example:9001/avctraining/user/sendMsg");
            params.addBodyParameter("osType", "1");
            params.addBodyParameter("mobile", accountEt.getText().toString().trim());
            params.addBodyParameter("XyMapkey", String.valueOf(mapKey));
            params.setConnectTimeout(15000);
            params.setReadTimeout(15000);

            LogManage.e(TAG, " RequestParams : " + params.toString());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogManage.e(TAG, result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogManage.e(TAG, ex.getMessage());
                    // cancel() stops the ticks without calling onFinish, so onFinish is called
                    // directly to make the code button clickable again.
                    time.cancel();
                    time.onFinish();//计时完毕时触发
                    ToastUtils.showTextOnCenter(getResources().getString(R.string.login_auth_code_error));
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    LogManage.e(TAG, " onCancelled : " + cex.toString());
                }

                @Override
                public void onFinished() {

                }
            });

        } else {
            ToastUtils.showTextOnCenter(getResources().getString(R.string.loging_account_ask_for));
        }

    }


    /**
     * 登录按钮点击
     **/

    public void btnlogin() {
        // Uses the same number check as sendCodeMessage; the password or code must then have at
        // least 4 characters after trimming, or the same hint toast is shown.
        if (accountEt.getText().toString().trim().length() == 11 && VerifyAccount.isNumeric(accountEt.getText().toString().trim()) && accountEt.getText().toString().trim().startsWith("1")) {
            if (!TextUtils.isEmpty(passwordEt.getText().toString().trim()) && 4 <= passwordEt.getText().toString().trim().length()) {

                // Stops any running cooldown and restores the code button before the login request
                // is sent.
                time.cancel();
                time.onFinish();

                // The login button stays disabled and shows the in-progress text until a callback
                // restores it.
                loginBtn.setClickable(false);
                loginBtn.setText(R.string.logining);
                RequestParams params = new RequestParams("https://training.example:9001/avctraining/user/login");
                // 密码登录
                params.addBodyParameter("mobile", accountEt.getText().toString().trim());
                params.addBodyParameter("regType", "2");
                params.addBodyParameter("osType", "1");
                //请求令牌密码登录
                if (passwordEt.getText().toString().trim().length() >= 6) {
                    params.addBodyParameter("code", LoginControl.getPublicKeyDoFinal(passwordEt.getText().toString().trim()));
                } else {
                    params.addBodyParameter("code", passwordEt.getText().toString().trim());
                }

                params.setConnectTimeout(15000);
                params.setReadTimeout(15000);
                LogManage.e(TAG, " RequestParams : " + params.getUri());
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {

                        LogManage.e(TAG, " 登录返回数据 : " + (result == null ? 0 : result.length()));

                        Gson gson = new Gson();
                        // The reply is mapped onto UserMessage, and its success flag decides
                        // between storing the session and showing the error toast.
                        UserMessage userMessage = gson.fromJson(result, UserMessage.class);

                        //登录成功后的操作

                        if (userMessage.isSuccess()) {

                            //当前用户已登录
                            App.app.setUserIsLogin(true);
                            //保存当前用户登录状态
                            SharedPreferences.Editor edit = App.getSharedPreferences().edit();
                            // Other screens read these keys: userID becomes the uid in
                            // FeedbackActivity's request, and userMobile pre-fills this screen on
                            // a re-login.
                            edit.putBoolean("isLogin", true);
                            edit.putString("userToken", String.valueOf(userMessage.getToken()));
                            edit.putInt("userID", userMessage.getId());
                            edit.putString("userName", String.valueOf(userMessage.getName()));
                            edit.putString("userNickName", String.valueOf(userMessage.getNickName()));
                            //手机号
                            edit.putString("userMobile", userMessage.getMobile());
                            // A gender of 0 is stored as 3, a missing birthday as 3L and a missing
                            // avatar as null, so each of these keys is written on every successful
                            // login.
                            if (userMessage.getGender() != 0) {
                                edit.putInt("userGender", userMessage.getGender());
                            } else {
                                edit.putInt("userGender", 3);
                            }

                            if (userMessage.getBirthday() != null) {
                                edit.putLong("userBirthday", userMessage.getBirthday());
                            } else {
                                edit.putLong("userBirthday", 3L);
                            }
                            if (userMessage.getLogoUrl() != null) {
                                edit.putString("userAvatar", String.valueOf(userMessage.getLogoUrl()));
                            } else {
                                edit.putString("userAvatar", null);
                            }
                            // commit writes synchronously, so the values are saved before the
                            // broadcast, the event and the close below.
                            edit.commit();
                            if (isCloseActivity) {

                                // Receivers of this action get back the tabLayoutPosition that
                                // this screen was opened with.
                                Intent intent = new Intent("jason.broadcast.action");
                                intent.putExtra("tabLayoutPosition", tabLayoutPosition);
                                sendBroadcast(intent);

                            }

                            EventBus.getDefault().post(new LoginMessageEvent("登录"));

                            // The caller receives RESULT_CODE with an empty intent, and
                            // removeActivity then closes the screen.
                            Intent intent = new Intent();
                            setResult(RESULT_CODE, intent);
                            App.app.removeActivity(LoginActivity.this);


                        } else {

                            //登录失败回调
                            ToastUtils.showTextOnCenter(getResources().getString(R.string.login_error));

                            loginBtn.setText(R.string.login);
                            loginBtn.setClickable(true);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // On a network or parse error the button is restored here and again in
                        // onFinished.
                        LogManage.e(TAG, ex.getMessage());
                        ToastUtils.showTextOnCenter(getResources().getString(R.string.login_error));
                        loginBtn.setText(R.string.login);
                        loginBtn.setClickable(true);
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        // Runs after either branch, so the button is restored even after the
                        // success path has started closing the screen.
                        loginBtn.setText(R.string.login);
                        loginBtn.setClickable(true);
                    }
                });

            } else {
                ToastUtils.showTextOnCenter(getResources().getString(R.string.loging_account_ask_for));
            }

        } else {
            ToastUtils.showTextOnCenter(getResources().getString(R.string.loging_account_ask_for));
        }
    }


    /**
     * 显示图形验证码
     */
    public void PictureVerificationShow() {
        // Any dialog left under the same tag is removed in the same transaction that shows the new
        // one, so only one is on screen.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("PictureVerificationDialogFragment");
        if (fragment != null) {
            ft.remove(fragment);
        }
        PictureVerificationDialogFragment pictureVerificationDialogFragment = new PictureVerificationDialogFragment();
        pictureVerificationDialogFragment.show(ft, "PictureVerificationDialogFragment");

        // The dialog reports a passed verification with a map key, and sendCodeMessage forwards
        // that key with the SMS request.
        pictureVerificationDialogFragment.setCallBackLinstener(new PictureVerificationDialogFragment.CallBackLinstener() {

            @Override
            public void onSucess(long mapKey) {

                sendCodeMessage(mapKey);
            }
        });
    }

    /**
     * Drives the code button: each tick disables it, greys it out and shows the remaining seconds,
     * and onFinish restores its colour, text and clickability; the other paths also call onFinish
     * directly after cancel.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {

            getCode_btn.setClickable(false);
            getCode_btn.setTextColor(getResources().getColor(R.color._999999));
            // Integer division truncates, so 42 500 ms left shows 42.
            getCode_btn.setText(millisUntilFinished / 1000 + " 秒后重发验证码");
        }

        @Override
        public void onFinish() {
            getCode_btn.setClickable(true);
            getCode_btn.setTextColor(getResources().getColor(R.color._D3093B));
            getCode_btn.setText(R.string.regain_code);
        }
    }


}
