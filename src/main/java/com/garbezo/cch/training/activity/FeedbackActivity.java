/*
 * Collects feedback text and one or more category checkboxes, then posts them to the server
 * together with the stored user id. initView sets the layout. initListener wires the exit and
 * submit views and opens the keyboard on the text field after a short delay. onClick checks the
 * input before handing it to submitFeedback. The submit view stays unclickable while a request is
 * in flight and becomes clickable again when the check fails or the request finishes; a successful
 * reply closes the screen through App.app.removeActivity, as the exit view does.
 */
package com.garbezo.cch.training.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garbezo.cch.training.R;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.net.OffLineUtils;
import com.garbezo.cch.training.net.RequestParamsUtils;
import com.garbezo.cch.training.utils.LogManage;
import com.garbezo.cch.training.utils.StateBarTranslucentUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.feedback_cb_first)
    CheckBox cb_first;
    @ViewInject(R.id.feedback_cb_second)
    CheckBox cb_second;
    @ViewInject(R.id.feedback_cb_three)
    CheckBox cb_three;
    @ViewInject(R.id.feedback_content_et)
    EditText contentEt;
    @ViewInject(R.id.exit_feedBack_Activity_rl)
    RelativeLayout exitActivity;
    @ViewInject(R.id.submit_feedback_tv)
    TextView submitTv;
    /**
     * 意见反馈
     */
    private final static String TAG = "FeedbackActivity";
    /**
     * Comma-separated numbers of the checked categories in ascending order, rebuilt on each valid
     * submit and sent as the type parameter.
     */
    String type;


    @Override
    protected void initView() {
        StateBarTranslucentUtils.setStateBarTranslucent(this);
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {


        exitActivity.setOnClickListener(this);
        submitTv.setOnClickListener(this);

        //设置获取焦点
        contentEt.requestFocus();

        // A Timer fires once after 500 ms to ask the input method to show the keyboard for the
        // focused field; cancelling it inside run lets the Timer's background thread end.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) contentEt
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(contentEt, 0);
                timer.cancel();
            }

        }, 500);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit_feedBack_Activity_rl:
                App.app.removeActivity(this);
                break;
            case R.id.submit_feedback_tv:
                // Blocks repeated taps until this submit either fails the check below or the
                // request's onFinished runs.
                submitTv.setClickable(false);
                // Requires text that is not blank after trimming and at least one checked
                // category; otherwise a hint toast is shown and submit is re-enabled.
                if (!TextUtils.isEmpty(contentEt.getText().toString().trim()) && (cb_first.isChecked() || cb_second.isChecked() || cb_three.isChecked())) {

                    // Each later check overrides the earlier ones, so the fullest combination
                    // wins: with the first and third boxes checked, type goes "1", then "3", then
                    // "1,3", and the checks that need the second box leave it there.
                    if (cb_first.isChecked()) {
                        type = "1";
                    }
                    if (cb_second.isChecked()) {
                        type = "2";
                    }
                    if (cb_three.isChecked()) {
                        type = "3";
                    }
                    if (cb_first.isChecked() && cb_second.isChecked()) {
                        type = "1,2";
                    }
                    if (cb_first.isChecked() && cb_three.isChecked()) {
                        type = "1,3";
                    }

                    if (cb_second.isChecked() && cb_three.isChecked()) {
                        type = "2,3";
                    }

                    if (cb_first.isChecked() && cb_second.isChecked() && cb_three.isChecked()) {
                        type = "1,2,3";
                    }

                    submitFeedback(type, contentEt.getText().toString().trim());

                } else {
                    submitTv.setClickable(true);
                    Toast.makeText(getApplicationContext(), R.string.feedback_hint, Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    private void submitFeedback(String type, String content) {
        // Starts from the params object returned by RequestParamsUtils and sets the endpoint on
        // it; uid is the userID that LoginActivity stores on login, or 0 when none is stored.
        RequestParams params = RequestParamsUtils.getInstance();
        params.setUri("https://training.example:9001/avctraining/feedback");
        params.addBodyParameter("uid", String.valueOf(App.getSharedPreferences().getInt("userID", 0)));
        params.addBodyParameter("type", type);
        params.addBodyParameter("content", content);

        LogManage.e(TAG, " RequestParams : " + params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogManage.e(TAG, " onSuccess : " + result.toString());

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Boolean success = (Boolean) jsonObject.get("success");
                    // A JSON null resMsg becomes Java null, so the isEmpty check below covers both
                    // null and an empty message.
                    String resMsg = JSONObject.NULL.equals(jsonObject.get("resMsg")) ? null : jsonObject.getString("resMsg");
                    if (success) {
                        Toast.makeText(getApplicationContext(), R.string.submit_feedback_succeed, Toast.LENGTH_SHORT).show();
                        App.app.removeActivity(FeedbackActivity.this);
                    } else {
                        // One exact server message is treated as a forced logout and opens the
                        // OffLineUtils dialog instead of a toast; any other message is shown as a
                        // toast.
                        if (!TextUtils.isEmpty(resMsg) && resMsg.equals("账号已登录，您已被迫下线")) {
                            new OffLineUtils(FeedbackActivity.this, FeedbackActivity.this).showDialog();
                        } else {
                            Toast.makeText(getApplicationContext(), resMsg, Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed is only logged; the user sees no toast, and
                    // onFinished still re-enables submit.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getApplicationContext(), R.string.submit_feedback_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs once the request has ended, after the success or error handling, so the
                // submit view does not stay disabled.
                submitTv.setClickable(true);
            }
        });

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity only receives touches that no child view consumed, so a tap on empty space
        // takes focus away from the text field.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {  //当手指按下的时候
            if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
                if (contentEt != null && contentEt.hasFocus()) {
                    contentEt.clearFocus();
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
