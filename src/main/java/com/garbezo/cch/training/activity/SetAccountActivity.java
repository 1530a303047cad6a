/*
 * Lets the user whose id and mobile number are kept in the app's shared preferences set a new
 * password after confirming an SMS code. Tapping the get-code label opens a picture verification
 * dialog. That dialog's success key is sent with the mobile number to request the SMS, and a
 * 60-second TimeCount locks the label meanwhile. Submitting checks the code and both password
 * fields locally, then posts the id, mobile, code and encoded password. The one TimeCount is
 * stopped and reset both when a code request fails and when a submit starts, and submitBtn stays
 * unclickable while the submit request is in flight.
 */
package com.garbezo.cch.training.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.bean.UserMessage;
import com.garbezo.cch.training.dialog.PictureVerificationDialogFragment;
import com.garbezo.cch.training.net.OffLineUtils;
import com.garbezo.cch.training.net.RequestParamsUtils;
import com.garbezo.cch.training.utils.LogManage;
import com.garbezo.cch.training.utils.LoginControl;
import com.garbezo.cch.training.utils.StateBarTranslucentUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SetAccountActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SetAccountActivity";

    @ViewInject(R.id.exit_SetPassword_rl)
    RelativeLayout exit_SetPassword_rl;

    @ViewInject(R.id.amend_import_code_et)
    EditText importCode;

    @ViewInject(R.id.amend_import_password_et)
    EditText importPassword;

    @ViewInject(R.id.amend_import_affirm_password_et)
    EditText affirmImportPassword;

    @ViewInject(R.id.amend_TestGetCode_tv)
    TextView getCode;

    @ViewInject(R.id.amend_visible_passwords_iv)
    ImageView visiblePassword;

    @ViewInject(R.id.amend_visible_affirm_passwords_iv)
    ImageView affirmVisiblePassword;

    @ViewInject(R.id.submit_new_password_bt)
    Button submitBtn;

    /**
     * Created in initData as a 60 000 ms countdown with 1 000 ms ticks and null before that, so
     * sendCodeMessage and submitPSW rely on initData having run first.
     */
    private TimeCount time;

    /**
     * Each flag is true while its field shows plain text. Both start false, which means masked.
     */
    private boolean showPassword = false, affirmShowPassword = false;


    @Override
    protected void initView() {
        //使状态栏透明
        StateBarTranslucentUtils.setStateBarTranslucent(this);
        setContentView(R.layout.activity_set_account);
    }

    @Override
    protected void initData() {
        // Sixty seconds in one-second ticks; onTick truncates to whole seconds, so 42 500 ms left
        // is shown as 42.
        time = new TimeCount(60000, 1000);

    }


    @Override
    protected void initListener() {
        exit_SetPassword_rl.setOnClickListener(this);
        getCode.setOnClickListener(this);
        visiblePassword.setOnClickListener(this);
        affirmVisiblePassword.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        //点击输入框后，强制弹出键盘
        importCode.requestFocus();
        // The 500 ms delay gives importCode time to attach and take focus before the keyboard is
        // requested. The task runs once, on the Timer's own thread, and then ends that thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) importCode.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(importCode, 0);
                timer.cancel();
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit_SetPassword_rl:
                // The exit area only hands this activity to App.app.removeActivity; a running
                // countdown or request is left as it is.
                App.app.removeActivity(this);
                break;
            case R.id.amend_TestGetCode_tv:
                PictureVerificationShow();
                break;
            case R.id.amend_visible_passwords_iv:

                // passwordVisable receives the state from before the toggle, so false here means
                // the field is about to be revealed; the flag is flipped only afterwards.
                passwordVisable(showPassword, importPassword, visiblePassword);
                showPassword = !showPassword;
                break;
            case R.id.amend_visible_affirm_passwords_iv:

                passwordVisable(affirmShowPassword, affirmImportPassword, affirmVisiblePassword);
                affirmShowPassword = !affirmShowPassword;
                break;
            case R.id.submit_new_password_bt:
                submitPSW();
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // 按下时清除输入框的焦点
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Acts only when some view holds focus and is attached to a window.
            // Activity.onTouchEvent is reached for touches that no view consumed, such as taps on
            // empty layout.
            if (SetAccountActivity.this.getCurrentFocus() != null && SetAccountActivity.this.getCurrentFocus().getWindowToken() != null) {
                //如果输入框存在

                if (importCode != null) {
                    boolean import_code_focus = importCode.hasFocus();//如果获取到获取了焦点。
                    if (import_code_focus) {
                        importCode.clearFocus();
                    }
                }

                if (importPassword != null) {
                    boolean import_password_focus = importPassword.hasFocus();//如果获取到获取了焦点。
                    if (import_password_focus) {
                        importPassword.clearFocus();
                    }
                }
                if (affirmImportPassword != null) {
                    boolean affirm_import_password_focus = affirmImportPassword.hasFocus();//如果获取到获取了焦点。
                    if (affirm_import_password_focus) {
                        affirmImportPassword.clearFocus();
                    }
                }

            }
        }

        // Focus is cleared, but the event still goes on to the default handling.
        return super.onTouchEvent(event);
    }

    /**
     * 控制用户名或密码是否显示
     *
     * @param showPassword 是否显示明文
     * @param password     密码控件
     * @param visible      显示密码控件
     */
    private void passwordVisable(boolean showPassword, EditText password, ImageView visible) {
        // false (currently masked) switches to HideReturnsTransformationMethod, i.e. plain text,
        // with the btn_browse_s icon; true masks the field again with the btn_browse_n icon.
        if (showPassword == false) {
            password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            visible.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.btn_browse_s));

        } else {
            // 隐藏密码显示，默认是密码显示
            password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            visible.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.btn_browse_n));
        }


        // Puts the cursor back at the end of the text after the transformation is swapped.
        password.setSelection(password.getText().length());//设置光标的位置
    }


    //提交密码
    public void submitPSW() {
        // Checks stop at the first failure, each with its own toast. The trimmed code must be
        // exactly 4 characters, each trimmed password at least 6, and the two trimmed passwords
        // equal. For example, code " 1234 " passes as "1234", while passwords "abc123" and
        // "abc124" fail only the last check.
        if (TextUtils.isEmpty(importCode.getText().toString().trim()) || importCode.getText().toString().trim().length() != 4) {
            Toast.makeText(getApplicationContext(), "请输入四位正确的验证码", Toast.LENGTH_SHORT).show();

        } else if (TextUtils.isEmpty(importPassword.getText().toString().trim()) || importPassword.getText().toString().trim().length() < 6
                || TextUtils.isEmpty(affirmImportPassword.getText().toString().trim()) || affirmImportPassword.getText().toString().trim().length() < 6) {
            Toast.makeText(getApplicationContext(), "请输入六位至十六数的密码", Toast.LENGTH_SHORT).show();
        } else if (!affirmImportPassword.getText().toString().trim().equals(importPassword.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), "请确认两次输入的密码一致", Toast.LENGTH_SHORT).show();

        } else {
            // Blocks repeat submits; onError and onFinished make the button clickable again.
            submitBtn.setClickable(false);
            // cancel() alone does not call onFinish, so onFinish is called directly to put the
            // get-code label back to its clickable state at once.
            time.cancel();
            time.onFinish();
            RequestParams params = RequestParamsUtils.getInstance();

            params.setUri("https://api.example:9001/avctraining/user/updUserPass");

            // If nothing is stored, the id falls back to 0 and the mobile to an empty string, and
            // the request is still sent.
            params.addBodyParameter("id", String.valueOf(App.getSharedPreferences().getInt("userID", 0)));
            params.addBodyParameter("mobile", App.getSharedPreferences().getString("userMobile", ""));
            params.addBodyParameter("code", importCode.getText().toString().trim());
            // Only the trimmed new password is sent, after LoginControl.getPublicKeyDoFinal; the
            // confirmation field serves only the equality check above.
            params.addBodyParameter("passwordEnc", LoginControl.getPublicKeyDoFinal(importPassword.getText().toString().trim()));
            LogManage.e(TAG, " params  ： " + params.getUri());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogManage.e(TAG, " result  ： " + result);
                    try {
                        // A body that is not a JSON object, or that lacks "success" or "resMsg",
                        // throws JSONException. That exception is only printed, no toast appears,
                        // and onFinished still re-enables the button.
                        JSONObject jsonObject = new JSONObject(result);
                        boolean success = (boolean) jsonObject.get("success");
                        // A JSON null resMsg becomes Java null so that TextUtils.isEmpty can test
                        // it.
                        String resMsg = JSONObject.NULL.equals(jsonObject.get("resMsg")) ? null : jsonObject.getString("resMsg");

                        // The forced-offline message is checked before success, so it opens the
                        // OffLineUtils dialog whatever the success flag says.
                        if (!TextUtils.isEmpty(resMsg) && resMsg.equals("账号已登录，您已被迫下线")) {
                            new OffLineUtils(SetAccountActivity.this,SetAccountActivity.this).showDialog();
                        } else if (success) {
                            Toast.makeText(getApplicationContext(), R.string.modify_successfully, Toast.LENGTH_SHORT).show();

                            App.app.removeActivity(SetAccountActivity.this);

                        } else {
                            Toast.makeText(getApplicationContext(), R.string.fail_to_modify, Toast.LENGTH_SHORT).show();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Network or server failure gets the same failure toast as a reply with
                    // success false.
                    LogManage.e(TAG, ex.getMessage());
                    submitBtn.setClickable(true);
                    Toast.makeText(getApplicationContext(), R.string.fail_to_modify, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // Re-enables the button when the request ends, which covers the JSONException
                    // path that has no re-enable of its own.
                    submitBtn.setClickable(true);
                }
            });

        }


    }


    /**
     * Drives the get-code label. While counting, the label is unclickable, grey and shows the
     * seconds left. onFinish makes it clickable and blue again with the regain-code text. The code
     * also calls onFinish by hand after cancel() to reset the label early.
     */
    class TimeCount extends CountDownTimer {
        /**
         * @param millisInFuture    表示以毫秒为单位计时的剩余的时间总和 1min =60000ms
         * @param countDownInterval 表示间隔时间（毫秒）
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCode.setClickable(false);
            getCode.setTextColor(getResources().getColor(R.color._999999));
            // Integer division: 42 500 ms left shows "42 秒后重发验证码".
            getCode.setText(millisUntilFinished / 1000 + " 秒后重发验证码");
        }

        @Override
        public void onFinish() {
            getCode.setClickable(true);
            getCode.setTextColor(getResources().getColor(R.color._3492E9));
            getCode.setText(R.string.regain_code);
        }
    }

    /**
     * Called with the key from the picture dialog. The success toast and the countdown start
     * before the request is sent, so the label locks immediately; only onError undoes that.
     */
    public void sendCodeMessage(long keys) {
        Toast.makeText(getApplicationContext(), R.string.login_auth_code_getOk, Toast.LENGTH_SHORT).show();
        time.start();

        RequestParams params = new RequestParams("https://api.example:9001/avctraining/user/sendMsg");

        params.addBodyParameter("osType", "1");
        params.addBodyParameter("mobile", App.getSharedPreferences().getString("userMobile", ""));
        // The picture-verification key travels as a decimal string.
        params.addBodyParameter("XyMapkey", String.valueOf(keys));

        params.setConnectTimeout(15 * 1000);                                                    //连接超时为15秒
        params.setReadTimeout(15 * 1000);                                                       //读取超时，单位为毫秒

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                LogManage.e(TAG, result);
                Gson gson = new Gson();
                // The parsed reply is only logged, so a reply with success false leaves the
                // countdown running and shows no message.
                UserMessage userMessage = gson.fromJson(result, UserMessage.class);
                LogManage.e(TAG, " 验证码状态 : " + userMessage.isSuccess());
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                LogManage.e(TAG, e.getMessage());
                // Reopens the label at once so the user can ask for a new code.
                time.cancel();
                time.onFinish();
                Toast.makeText(getApplicationContext(), R.string.login_auth_code_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Any dialog still tagged PictureVerificationDialogFragment is removed in the same
     * transaction, so at most one is shown; show() commits that transaction.
     */
    public void PictureVerificationShow() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("PictureVerificationDialogFragment");
        if (prev != null) {
            ft.remove(prev);
        }

        PictureVerificationDialogFragment dialogFragment = new PictureVerificationDialogFragment();

        dialogFragment.show(ft, "PictureVerificationDialogFragment");

        // The listener is attached after show(); the key it reports starts sendCodeMessage.
        dialogFragment.setCallBackLinstener(new PictureVerificationDialogFragment.CallBackLinstener() {
            @Override
            public void onSucess(long key) {
                sendCodeMessage(key);
            }
        });
    }

}
