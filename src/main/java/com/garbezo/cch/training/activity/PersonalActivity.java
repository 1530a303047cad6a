/*
 * Shows the signed-in user's profile (avatar, nickname, gender, birthday) from values in the app's
 * shared preferences and sends edits to the server. initView sets the layout, initData fills the
 * fields and the gender picker from stored values, and initListener routes the clicks to onClick.
 * Nickname, gender and birthday edits each set an amend flag and reveal the submit view; a submit
 * posts only the flagged fields and, when the reply reports success, writes them back to
 * preferences and clears the flags. Avatar changes take their own path: camera or gallery, then a
 * crop, then an image upload whose returned URL submitAvatar posts. Logout posts a request and, on
 * success, clears preferences except three keys.
 */
package com.garbezo.cch.training.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.bean.UserAvatar;
import com.garbezo.cch.training.bean.UserMessage;
import com.garbezo.cch.training.dialog.BottomMenuFragment;
import com.garbezo.cch.training.dialog.GenderDialog;
import com.garbezo.cch.training.listener.MenuItemOnClickListener;
import com.garbezo.cch.training.net.OffLineUtils;
import com.garbezo.cch.training.net.RequestParamsUtils;
import com.garbezo.cch.training.utils.AvatarUtil;
import com.garbezo.cch.training.utils.DateUtil;
import com.garbezo.cch.training.utils.FileProviderUtils;
import com.garbezo.cch.training.utils.LogManage;
import com.garbezo.cch.training.utils.StateBarTranslucentUtils;
import com.garbezo.cch.training.utils.SystemProgramUtils;
import com.garbezo.cch.training.utils.ToastUtils;
import com.garbezo.cch.training.view.MenuItem;
import com.garbezo.cch.training.view.PickView;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能：个人信息页
 *
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = "PersonalActivity";
    static private String path = Environment.getExternalStorageDirectory().getPath() + "/userAvatar/";
    @ViewInject(R.id.person_logout_btn)
    Button logoutBtn;
    @ViewInject(R.id.submit_message_tv)
    TextView submitTv;
    @ViewInject(R.id.exit_personal_Activity_rl)
    RelativeLayout exit_personal_Activity_rl;
    @ViewInject(R.id.personal_userAvatar_rl)
    RelativeLayout personal_userAvatar_rl;
    @ViewInject(R.id.personal_gender_rl)
    RelativeLayout genderRl;
    @ViewInject(R.id.personal_birthday_rl)
    RelativeLayout birthdayRl;
    @ViewInject(R.id.personal_birthday_tv)
    TextView birthdayTv;
    @ViewInject(R.id.person_nickName_et)
    EditText nickName_et;
    @ViewInject(R.id.personal_gender_tv)
    TextView genderTv;
    @ViewInject(R.id.personal_message_userAvatar_iv)
    ImageView userAvatar_iv;
    /**
     * The picker and the two sexdialog text views belong to the gender dialog layout, not the
     * activity layout; initData injects them from that inflated view.
     */
    @ViewInject(R.id.pvPickView)
    PickView pickView;
    @ViewInject(R.id.tv_sexdialog_cancel)
    TextView tv_sexdialog_cancel;
    @ViewInject(R.id.tv_sexdialog_sure)
    TextView tv_sexdialog_sure;
    /**
     * Dialog id passed to showDialog and matched in onCreateDialog.
     */
    final int DATE_DIALOG = 1;
    /**
     * Amend flags: each is set when its field changes, read by the submit to choose which body
     * parameters to add, and cleared only after a success reply, so a failed submit keeps them for
     * a retry.
     */
    boolean BirthdayAmend;
    boolean GenderisAmend;
    boolean NickNameisAmend;
    /**
     * The picker's shown text: 男 as it starts, 女 when initData selects a stored 0.
     */
    String currentSex = "男";
    /**
     * Wraps the inflated gender layout; the gender row shows it, and the sure and cancel views
     * dismiss it.
     */
    private GenderDialog genderDialog;
    /**
     * Decoded cropped image, kept so that submitAvatar can show it once the server accepts the new
     * URL.
     */
    private Bitmap head;
    /**
     * Parsed upload reply; submitAvatar reads its URL, so it must be set before that call.
     */
    private UserAvatar userAvatar;
    /**
     * Birthday parts in DatePickerDialog form, with mMonth zero-based; every date string built
     * from them adds 1, so mMonth 2 is written as month 3.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Order matters: index 0 is 女 and index 1 is 男, matching stored userGender values 0 and 1 and
     * the pickView.setSelected calls in initData.
     */
    private List<String> genderList = new ArrayList<>();
    private TextWatcher nickNameTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Any edit whose trimmed text differs from the stored userNickName value reveals the submit
        // button and marks the nickname for sending. The flag stays set until a successful submit
        // clears it, even if the text is edited back.
        @Override
        public void afterTextChanged(Editable s) {
            if (!App.getSharedPreferences().getString("userNickName", "").equals(s.toString().trim())) {
                submitTv.setVisibility(View.VISIBLE);
                NickNameisAmend = true;
            }
        }
    };
    /**
     * Given to the DatePickerDialog in onCreateDialog; any confirmed pick, even the stored date,
     * goes through display() and so marks the birthday as amended.
     */
    private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            display();
        }
    };

    @Override
    protected void initView() {
        StateBarTranslucentUtils.setStateBarTranslucent(this);
        setContentView(R.layout.activity_personal);
    }


    @Override
    protected void initData() {
        // The picker starts on today's date unless a stored birthday replaces these values below.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        genderList.add("女");
        genderList.add("男");
        // The dialog views must be injected before pickView is used below; the inject call fills
        // this activity's fields from the inflated view, not from the content view.
        View view = View.inflate(this, R.layout.gender_dialog_layout, null);
        x.view().inject(this, view);
        genderDialog = new GenderDialog(this, view);
        pickView.setData(genderList);
        // A failed load of the stored avatar URL shows the default avatar mipmap.
        Glide.with(this).load(App.getSharedPreferences().getString("userAvatar", ""))
                .error(R.mipmap.avatar)
                .into(userAvatar_iv);
        // Only the literal text "null" shows the hint; any other stored value, including the empty
        // default, is put in the field.
        if ("null".equals(App.getSharedPreferences().getString("userNickName", ""))) {
            nickName_et.setHint(R.string.personal_please_input);
        } else {
            nickName_et.setText(App.getSharedPreferences().getString("userNickName", ""));
        }

        // Default 3 means no stored gender. 0 selects picker index 0 and sets currentSex to 女; 1
        // selects index 1 and keeps the 男 default; anything else shows the please-select text.
        if (App.getSharedPreferences().getInt("userGender", 3) == 0) {
            genderTv.setText(R.string.woman);
            pickView.setSelected(0);
            currentSex = "女";
        } else if (1 == App.getSharedPreferences().getInt("userGender", 3)) {
            genderTv.setText(R.string.man);
            pickView.setSelected(1);
        } else {
            genderTv.setText(R.string.personal_please_select);
        }

        // Any stored birthday other than 3 is converted and shown. An absent key counts as 3, no
        // birthday.
        if (App.getSharedPreferences().getLong("userBirthday", 3) != 3) {
            // The code expects stampToDate to give year, month and day separated by dashes; the
            // month part is turned back to zero-based, so "07" gives mMonth 6.
            String date = DateUtil.stampToDate(App.getSharedPreferences().getLong("userBirthday", 0));
            birthdayTv.setText(date);
            String[] split = date.split("-");
            mYear = Integer.parseInt(split[0]);
            mMonth = Integer.parseInt(split[1]) - 1;
            mDay = Integer.parseInt(split[2]);
        } else {
            birthdayTv.setText(R.string.personal_please_select);
        }

    }

    @Override
    protected void initListener() {
        exit_personal_Activity_rl.setOnClickListener(this);
        personal_userAvatar_rl.setOnClickListener(this);
        genderRl.setOnClickListener(this);
        birthdayRl.setOnClickListener(this);
        submitTv.setOnClickListener(this);
        nickName_et.addTextChangedListener(nickNameTextWatcher);
        logoutBtn.setOnClickListener(this);
        // Scrolling the picker only updates currentSex; genderTv and the gender flag change only
        // when the sure view is clicked.
        pickView.setOnSelectListener(new PickView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                currentSex = text;
            }
        });
        tv_sexdialog_sure.setOnClickListener(this);
        tv_sexdialog_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit_personal_Activity_rl:
                App.app.removeActivity(PersonalActivity.this);
                break;
            case R.id.personal_userAvatar_rl:
                // Builds a two-item bottom menu; each item starts a system activity whose result
                // comes back to onActivityResult.
                BottomMenuFragment fragment = new BottomMenuFragment();
                List<MenuItem> menuItems = new ArrayList<>();
                MenuItem menuItem1 = new MenuItem();
                menuItem1.setText("拍照");
                menuItem1.setMenuItemOnClickListener(new MenuItemOnClickListener(fragment, menuItem1) {
                    @Override
                    public void onClickMenuItem(View v, MenuItem menuItem) {
                        // This photo path must stay equal to the one the REQUEST_CODE_PAIZHAO
                        // branch crops.
                        SystemProgramUtils.paizhao(PersonalActivity.this, new File("/mnt/sdcard/tupian.jpg"));
                    }
                });
                MenuItem menuItem2 = new MenuItem();
                menuItem2.setText("从相册选择照片");
                menuItem2.setMenuItemOnClickListener(new MenuItemOnClickListener(fragment, menuItem2) {
                    @Override
                    public void onClickMenuItem(View v, MenuItem menuItem) {
                        SystemProgramUtils.zhaopian(PersonalActivity.this);
                    }
                });
                menuItems.add(menuItem1);
                menuItems.add(menuItem2);
                fragment.setMenuItems(menuItems);
                fragment.show(getFragmentManager(), "BottomMenuFragment");
                break;
            case R.id.personal_gender_rl:
                genderDialog.show();
                break;
            case R.id.personal_birthday_rl:
                // The activity's managed dialog calls onCreateDialog only on the first show for
                // this id, so the date fields at that moment become the picker's start date; later
                // shows reuse that dialog.
                showDialog(DATE_DIALOG);
                break;
            case R.id.submit_message_tv:
                // Disabled so a second tap can't start another request while this one runs;
                // onError and onFinished make it clickable again.
                submitTv.setClickable(false);
                RequestParams params = RequestParamsUtils.getInstance();
                params.setUri("https://api.example:9001/avctraining/user/updUserInfo");
                if (NickNameisAmend) {
                    params.addBodyParameter("nickName", nickName_et.getText().toString().trim());
                }
                if (GenderisAmend) {
                    // Only 男 maps to 1 and 女 to 0; any other currentSex text adds no gender
                    // parameter.
                    if ("男".equals(currentSex)) {
                        params.addBodyParameter("gender", "1");
                    } else if ("女".equals(currentSex)) {
                        params.addBodyParameter("gender", "0");
                    }
                }
                if (BirthdayAmend) {
                    try {
                        // Rebuilds a dash-joined year-month-day string with a one-based month
                        // (mMonth 0 gives month 1) for DateUtil.dateToStamp; a ParseException is
                        // only printed, so the request goes out without a birthday.
                        params.addBodyParameter("birthday", DateUtil.dateToStamp(mYear + "-" + (mMonth + 1) + "-" + mDay));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // An absent userID is sent as 0.
                params.addBodyParameter("id", String.valueOf(App.getSharedPreferences().getInt("userID", 0)));
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogManage.e(TAG, "提交修改信息 onSuccess:" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A reply without a success key throws JSONException, caught below,
                            // which skips every update and leaves the flags set.
                            boolean success = (boolean) jsonObject.get("success");
                            if (success) {
                                if (NickNameisAmend) {
                                    // After storing the trimmed text, the setText call fires the
                                    // watcher, which now finds the field equal to the stored value
                                    // and changes nothing.
                                    App.getSharedPreferences().edit().putString("userNickName", nickName_et.getText().toString().trim()).commit();
                                    nickName_et.setText(App.getSharedPreferences().getString("userNickName", ""));
                                }
                                if (GenderisAmend) {
                                    if ("男".equals(currentSex)) {
                                        App.getSharedPreferences().edit().putInt("userGender", 1).commit();
                                    } else if ("女".equals(currentSex)) {
                                        App.getSharedPreferences().edit().putInt("userGender", 0).commit();
                                    }
                                }
                                if (BirthdayAmend) {
                                    try {
                                        // Same conversion as the request, stored as a long so
                                        // initData's getLong reads it back; a parse failure keeps
                                        // the previous stored birthday.
                                        App.getSharedPreferences().edit().putLong("userBirthday", Long.valueOf(DateUtil.dateToStamp(mYear + "-" + (mMonth + 1) + "-" + mDay))).commit();
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Flags are cleared only here, after the stored copies are
                                // updated.
                                NickNameisAmend = false;
                                GenderisAmend = false;
                                BirthdayAmend = false;
                                submitTv.setClickable(true);
                                submitTv.setVisibility(View.GONE);
                            } else {
                                // A JSON null resMsg becomes a Java null. Only the forced-offline
                                // message opens the OffLineUtils dialog; any other failure shows
                                // nothing.
                                String resMsg = JSONObject.NULL.equals(jsonObject.get("resMsg")) ? null : jsonObject.getString("resMsg");
                                if (!TextUtils.isEmpty(resMsg) && resMsg.equals("账号已登录，您已被迫下线")) {
                                    OffLineUtils offLineUtils = new OffLineUtils(PersonalActivity.this, PersonalActivity.this);
                                    offLineUtils.showDialog();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LogManage.e(TAG, ex.getMessage());
                        ToastUtils.showTextOnCenter(getResources().getString(R.string.submit_feedback_error));
                        submitTv.setClickable(true);
                    }

                    @Override
                    public void onFinished() {
                        // Makes the submit view clickable again once the request has ended.
                        submitTv.setClickable(true);
                    }
                });
                break;
            case R.id.person_logout_btn:
                AlertDialog.Builder builder = new AlertDialog.Builder(PersonalActivity.this);
                builder.setMessage("确认退出登录吗？");
                // Not cancelable, so only the two buttons close the confirmation.
                builder.setCancelable(false);
                builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialogInterface, int i) {
                        // Sends the stored token and user id, with 15000 ms connect and read
                        // timeouts.
                        RequestParams requestParams = new RequestParams("https://api.example:9001/avctraining/user/loginOut");
                        requestParams.addBodyParameter("token", App.getSharedPreferences().getString("userToken", ""));
                        requestParams.addBodyParameter("id", String.valueOf(App.getSharedPreferences().getInt("userID", 0)));
                        requestParams.setConnectTimeout(15000);
                        requestParams.setReadTimeout(15000);
                        LogManage.e(TAG, " Exit RequestParams ：" + requestParams.getUri());
                        x.http().post(requestParams, new Callback.CommonCallback<String>() {

                            @Override
                            public void onSuccess(String result) {
                                // Playback from the play service is stopped before the user data
                                // is wiped.
                                if (getPlayService().isPlaying() || getPlayService().isPausing()) {
                                    getPlayService().stop();
                                }
                                App.app.setUserIsLogin(true);
                                // These three values are read before clear() wipes every key and
                                // are put back afterwards, so they survive logout.
                                String defaultOID = App.getSharedPreferences().getString("defaultOID", "");
                                String defaultOID_icon_url = App.getSharedPreferences().getString("defaultOID_icon_url", "");
                                String registrationID = App.getSharedPreferences().getString("RegistrationID", "");
                                App.getSharedPreferences().edit().clear().commit();
                                App.getSharedPreferences().edit().putString("defaultOID", defaultOID).commit();
                                App.getSharedPreferences().edit().putString("defaultOID_icon_url", defaultOID_icon_url).commit();
                                App.getSharedPreferences().edit().putString("RegistrationID", registrationID).commit();
                                App.app.removeActivity(PersonalActivity.this);
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                LogManage.e(TAG, ex.getMessage());
                                // On error preferences are left as they were, so the user stays
                                // signed in, and the exception text is shown in a toast.
                                Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancelled(Callback.CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                    }
                });
                builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

                break;
            case R.id.tv_sexdialog_sure:
                // Shows the picker's own string, not the string resource initData uses for a
                // stored gender.
                genderTv.setText(currentSex);
                genderDialog.dismiss();
                submitTv.setVisibility(View.VISIBLE);
                // Marks gender as amended even when the chosen value matches the stored one.
                GenderisAmend = true;
                break;
            case R.id.tv_sexdialog_cancel:
                genderDialog.dismiss();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored. The crop steps write to and read from the same output file.
        if (resultCode == Activity.RESULT_OK) {
            File file = new File("/mnt/sdcard/tupian_out.jpg");
            switch (requestCode) {
                case SystemProgramUtils.REQUEST_CODE_PAIZHAO:
                    // The camera result crops the same tupian.jpg that the camera menu item passes
                    // to SystemProgramUtils.paizhao.
                    SystemProgramUtils.Caiqie(PersonalActivity.this, FileProviderUtils.uriFromFile(PersonalActivity.this, new File("/mnt/sdcard/tupian.jpg")), file);
                    break;
                case SystemProgramUtils.REQUEST_CODE_ZHAOPIAN:
                    // A gallery result without a content URI starts no crop.
                    if (data == null || data.getData() == null)
                        return;
                    SystemProgramUtils.Caiqie(PersonalActivity.this, data.getData(), file);
                    break;
                case SystemProgramUtils.REQUEST_CODE_CAIQIE:
                    // The crop result reads the cropped file, sends it as an encoded string in
                    // "files", and keeps the bitmap in head. Any exception during decode or request
                    // setup is only printed.
                    try {
                        Uri uri = Uri.fromFile(file);
                        // A missing output file makes openInputStream throw FileNotFoundException,
                        // which the catch below handles.
                        head = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));

                        RequestParams params = RequestParamsUtils.getInstance();
                        params.setUri("https://api.example:9001/avctraining/uploadImg");
                        // The bitmap is sent as the string made by AvatarUtil.bitmaptoString.
                        params.addBodyParameter("files", AvatarUtil.bitmaptoString(head));
                        x.http().post(params, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                LogManage.e(TAG, "  onSuccess : " + result);
                                Gson gson = new Gson();
                                userAvatar = gson.fromJson(result, UserAvatar.class);
                                // Only the exact status "SUCCESS" goes on to submitAvatar.
                                // Otherwise the forced-offline message opens the OffLineUtils
                                // dialog, any other message is shown as a toast, and a null reply
                                // does nothing.
                                if (userAvatar != null && "SUCCESS".equals(userAvatar.getStatus())) {
                                    submitAvatar();
                                } else {
                                    if(userAvatar!=null){
                                        String msg = userAvatar.getMsg();
                                        if(!TextUtils.isEmpty(msg) && msg.equals("账号已登录，您已被迫下线")){
                                            OffLineUtils offLineUtils = new OffLineUtils(PersonalActivity.this,PersonalActivity.this);
                                            offLineUtils.showDialog();
                                        }else{
                                            ToastUtils.showText(userAvatar.getMsg());
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(Callback.CancelledException cex) {

                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                LogManage.e(TAG, ex.getMessage());
                                Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG:
                // Only DATE_DIALOG builds a dialog, using the holo light theme; other ids return
                // null.
                return new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, mdateListener, mYear, mMonth, mDay);
        }
        return null;
    }

    public void display() {
        // No zero padding: mMonth 8 and mDay 5 show as "-9-5".
        birthdayTv.setText(new StringBuffer().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay).append(""));
        submitTv.setVisibility(View.VISIBLE);
        BirthdayAmend = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down touch that reaches the activity takes focus off the nickname field; the event is
        // still passed to super.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                if (nickName_et != null && nickName_et.hasFocus()) {
                    nickName_et.clearFocus();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 提交用户头像
     */
    private void submitAvatar() {
        // Second step of the avatar change: posts the URL from the upload reply as logoUrl with
        // the user id; on success it stores that URL and shows the cropped bitmap held in head.
        RequestParams requestParams = RequestParamsUtils.getInstance();
        requestParams.setUri("https://api.example:9001/avctraining/user/updUserInfo");
        requestParams.addBodyParameter("logoUrl", userAvatar.getUrl().toString());
        requestParams.addBodyParameter("id", String.valueOf(App.getSharedPreferences().getInt("userID", 0)));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogManage.e(TAG, " onSuccess : " + result);
                Gson gson = new Gson();
                UserMessage userMessage = gson.fromJson(result, UserMessage.class);
                if (userMessage != null && userMessage.isSuccess()) {
                    // The stored URL is updated only after the server confirms, so initData's
                    // Glide load on later visits uses the new avatar.
                    App.getSharedPreferences().edit().putString("userAvatar", userAvatar.getUrl()).commit();
                    Toast.makeText(getApplicationContext(), R.string.successfully_upload, Toast.LENGTH_SHORT).show();
                    userAvatar_iv.setImageBitmap(head);
                } else {
                    if (userMessage != null) {
                        String resMsg = userMessage.getResMsg();
                        if (!TextUtils.isEmpty(resMsg) && resMsg.equals("账号已登录，您已被迫下线")) {
                            OffLineUtils offLineUtils = new OffLineUtils(PersonalActivity.this, PersonalActivity.this);
                            offLineUtils.showDialog();
                        } else {
                            // The forced-offline message opens the OffLineUtils dialog; any other
                            // failure message, or an unparsable reply, shows the generic
                            // upload-failure text.
                            ToastUtils.showText(getResources().getString(R.string.fail_to_upload));
                        }
                    } else {
                        ToastUtils.showText(getResources().getString(R.string.fail_to_upload));
                    }
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogManage.e(TAG, ex.getMessage());
                Toast.makeText(getApplicationContext(), R.string.fail_to_upload, Toast.LENGTH_SHORT).show();
                submitTv.setClickable(true);
            }

            @Override
            public void onFinished() {
            }
        });

    }

}
