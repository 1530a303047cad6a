/*
 * Builds the profile ("我的") screen. After xUtils injects the views from the fragment_person
 * layout, initViews wires every row to onClick and fills the avatar area from the app's shared
 * preferences. onResume repeats that fill each time the screen comes back and also refreshes the
 * nickname and the cache size. Rows that need an account go through joinActivity, which sends a
 * logged-out user to LoginActivity instead. The update row sends the installed versionCode to a
 * server and either opens an update dialog or writes the server's message into the version label.
 */
package com.garbezo.cch.training.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.activity.AboutUsActivity;
import com.garbezo.cch.training.activity.CollectActivity;
import com.garbezo.cch.training.activity.FeedbackActivity;
import com.garbezo.cch.training.activity.LoginActivity;
import com.garbezo.cch.training.activity.PersonalActivity;
import com.garbezo.cch.training.activity.SetAccountActivity;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.bean.CheckAppVersionBean;
import com.garbezo.cch.training.dialog.CheckVersionDialog;
import com.garbezo.cch.training.net.RequestParamsUtils;
import com.garbezo.cch.training.utils.DownloadApkUtils;
import com.garbezo.cch.training.utils.GlideCatchUtil;
import com.garbezo.cch.training.utils.LogManage;
import com.garbezo.cch.training.utils.TextUtil;
import com.garbezo.cch.training.view.CircleImageView;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的
 */

public class PersonFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "PersonFragment";

    /**
     * Shows one of two things: a Glide-loaded image from the stored "userAvatar" URL, or, when no
     * URL is stored, a flat colour drawable with userName_iv's initials drawn over it.
     */
    @ViewInject(R.id.userAvatar_iv)
    CircleImageView avatar;

    @ViewInject(R.id.userNickName_tv)
    TextView userNickName_tv;

    // 个人信息
    @ViewInject(R.id.personal_information_rl)
    private RelativeLayout personal_information_rl;

    // 账户安全
    @ViewInject(R.id.account_security_rl)
    private RelativeLayout account_security_rl;

    // 用户收藏
    @ViewInject(R.id.user_collect_rl)
    private RelativeLayout user_collect_rl;

    // 意见反馈
    @ViewInject(R.id.feedback_rl)
    private RelativeLayout feedback_rl;

    // 检查更新
    @ViewInject(R.id.check_for_updates_rl)
    private RelativeLayout check_for_updates_rl;

    // 检查更新 - 更新提示
    @ViewInject(R.id.app_version_state_tv)
    private TextView app_version_state_tv;

    // 清除缓存
    @ViewInject(R.id.clear_cache_rl)
    private RelativeLayout clear_cache_rl;

    // 缓存大小
    @ViewInject(R.id.cache_size_tv)
    private TextView cache_size_tv;

    // 关于我们
    @ViewInject(R.id.about_us_rl)
    private RelativeLayout about_us_rl;

    /**
     * Read only once, by initViews, so it reaches the label only if set before onCreateView runs.
     */
    private String updateHint;
    /**
     * Text overlay on the avatar holding the short initials built by setTextName; hidden whenever
     * an avatar URL is stored or the user is logged out.
     */
    @ViewInject(R.id.userName_iv)
    TextView userName_iv;


    /**
     * Only stores the value; a view that already exists keeps its old text until initViews runs
     * again.
     */
    public void setUpdateHint(String updateHint) {
        this.updateHint = updateHint;
    }

    private void initViews() {
        app_version_state_tv.setText(updateHint);
        personal_information_rl.setOnClickListener(this);
        account_security_rl.setOnClickListener(this);
        user_collect_rl.setOnClickListener(this);
        feedback_rl.setOnClickListener(this);
        check_for_updates_rl.setOnClickListener(this);
        clear_cache_rl.setOnClickListener(this);
        about_us_rl.setOnClickListener(this);

        // The avatar is filled here only for a logged-in user; the logged-out look is set in
        // onResume.
        if (App.getSharedPreferences().getBoolean("isLogin", false)) {
            // The null default makes a missing key count as empty, so the colour fallback is
            // taken.
            if (!TextUtils.isEmpty(App.getSharedPreferences().getString("userAvatar", null))) {
                userName_iv.setVisibility(View.GONE);
                Glide.with(PersonFragment.this).load(App.getSharedPreferences().getString("userAvatar", ""))
                        .error(R.mipmap.avatar).into(avatar);
            } else {
                // Falls back to "#FF0000" when no colour is stored; Color.parseColor expects a
                // "#RRGGBB" or "#AARRGGBB" string.
                String avatarColor = App.getSharedPreferences().getString("userAvatarColor", "#FF0000");
                ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(avatarColor));
                avatar.setImageDrawable(colorDrawable);
                // The user name wins over the nickname; if both are empty, the overlay keeps
                // whatever visibility the layout gave it.
                if (!TextUtils.isEmpty(App.getSharedPreferences().getString("userName", ""))
                        && App.getSharedPreferences().getString("userName", "").length() != 0) {
                    userName_iv.setVisibility(View.VISIBLE);
                    setTextName(App.getSharedPreferences().getString("userName", ""));
                } else if (!TextUtils.isEmpty(App.getSharedPreferences().getString("userNickName", "")) &&
                        App.getSharedPreferences().getString("userNickName", "").length() != 0) {
                    userName_iv.setVisibility(View.VISIBLE);
                    setTextName(App.getSharedPreferences().getString("userNickName", ""));
                }
            }
        }

        // Shows the current Glide cache size, the same text onResume refreshes.
        cache_size_tv.setText(GlideCatchUtil.getInstance().getCacheSize());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person, container, false);
        // Must run before initViews, because the @ViewInject fields stay null until injection
        // binds them to this view.
        x.view().inject(this, view);
        initViews();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_information_rl:
                // 个人信息
                joinActivity(PersonalActivity.class);
                break;
            case R.id.account_security_rl:
                // 账户安全
                joinActivity(SetAccountActivity.class);
                break;
            case R.id.user_collect_rl:
                // 用户收藏
                joinActivity(CollectActivity.class);
                break;
            case R.id.feedback_rl:
                // 意见反馈
                joinActivity(FeedbackActivity.class);
                break;
            case R.id.check_for_updates_rl:
                // 检查更新
                getServerAppVersion();
                break;
            case R.id.clear_cache_rl:
                // 清除缓存
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("是否清除缓存？");
                builder.setCancelable(false);
                builder.setPositiveButton("清除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The label is reset to "0.0M" only when clearing reports true; on false
                        // the shown size is left untouched.
                        if (GlideCatchUtil.getInstance().clearCacheDiskSelf()) {
                            cache_size_tv.setText("0.0M");
                            dialog.dismiss();
                        }
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            case R.id.about_us_rl:
                // 关于我们
                startActivity(AboutUsActivity.class, null);
                break;
        }
    }

    /**
     * Opens toClass only when the "isLogin" flag is true; otherwise the user lands on
     * LoginActivity. The target is not passed along, so after logging in the user has to tap the
     * row again.
     */
    public void joinActivity(Class<?> toClass) {
        if (App.getSharedPreferences().getBoolean("isLogin", false)) {
            startActivity(toClass, null);
        } else {
            // login
            startActivity(LoginActivity.class, null);
        }
    }

    /**
     * Explicit intent to toClass from the host activity; the optional Bundle is copied into the
     * intent's extras only when it is non-null.
     */
    public void startActivity(Class<?> toClass, Bundle data) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), toClass);
        // 如果传递参数，需要再次放入intent中
        if (data != null) {
            intent.putExtras(data);
        }
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogManage.e(TAG, " - onResume - 缓存大小 : " + GlideCatchUtil.getInstance().getCacheSize());
        // The cache size is recomputed on every resume, so the label reflects images cached while
        // other screens were open.
        cache_size_tv.setText(GlideCatchUtil.getInstance().getCacheSize());
        SharedPreferences sharedPreferences = App.getSharedPreferences();
        if (sharedPreferences.getBoolean("isLogin", false)) {
            LogManage.e(TAG, " - onResume - ID : " + sharedPreferences.getInt("userID", 0));
            // The token is logged only as present or absent, unlike the other profile fields.
            LogManage.e(TAG, " - onResume - token present : "
                    + !TextUtils.isEmpty(sharedPreferences.getString("userToken", "")));
            LogManage.e(TAG, " - onResume - Name : " + sharedPreferences.getString("userName", ""));
            LogManage.e(TAG, " - onResume - NickName : " + sharedPreferences.getString("userNickName", ""));
            LogManage.e(TAG, " - onResume - MOBILE : " + sharedPreferences.getString("userMobile", ""));
            LogManage.e(TAG, " - onResume - GENDER : " + sharedPreferences.getInt("userGender", 0));
            LogManage.e(TAG, " - onResume - BIRTHDAY : " + sharedPreferences.getLong("userBirthday", 0));
            LogManage.e(TAG, " - onResume - Avatar : " + sharedPreferences.getString("userAvatar", ""));
            // A stored nickname that is the literal text "null" is shown as "未设置" (not set); an
            // empty one leaves the label blank.
            if ("null".equals(sharedPreferences.getString("userNickName", ""))) {
                userNickName_tv.setText("未设置");
            } else {
                userNickName_tv.setText(sharedPreferences.getString("userNickName", ""));
            }
            if (!TextUtils.isEmpty(sharedPreferences.getString("userAvatar", null))) {
                userName_iv.setVisibility(View.GONE);
                Glide.with(PersonFragment.this).load(sharedPreferences.getString("userAvatar", ""))
                        .error(R.mipmap.avatar).into(avatar);
            } else {
                final String avatarColor = sharedPreferences.getString("userAvatarColor", "#FF0000");
                // views may only be touched on the UI thread
                avatar.post(new Runnable() {
                    @Override
                    public void run() {
                        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(avatarColor));
                        avatar.setImageDrawable(colorDrawable);
                    }
                });
                if (!TextUtils.isEmpty(App.getSharedPreferences().getString("userName", ""))
                        && App.getSharedPreferences().getString("userName", "").length() != 0) {
                    userName_iv.setVisibility(View.VISIBLE);
                    setTextName(App.getSharedPreferences().getString("userName", ""));
                } else if (!TextUtils.isEmpty(App.getSharedPreferences().getString("userNickName", "")) &&
                        App.getSharedPreferences().getString("userNickName", "").length() != 0) {
                    userName_iv.setVisibility(View.VISIBLE);
                    setTextName(App.getSharedPreferences().getString("userNickName", ""));
                }
            }
        } else {
            // Logged out: the initials are hidden, the label reads "未登录", and Glide is given
            // whatever "userAvatar" holds, with R.mipmap.avatar shown if that load fails.
            userName_iv.setVisibility(View.GONE);
            userNickName_tv.setText("未登录");
            Glide.with(PersonFragment.this).load(sharedPreferences.getString("userAvatar", ""))
                    .error(R.mipmap.avatar).into(avatar);
        }
    }

    /**
     * 获取服务端应用信息
     */
    private void getServerAppVersion() {
        // Request parameters come from RequestParamsUtils; the endpoint and the fixed osType and
        // app values are then added as body parameters.
        RequestParams params = RequestParamsUtils.getInstance();
        params.setUri("https://training-api.example:9001/avctraining/getAppVersion");
        params.addBodyParameter("osType", "2");
        params.addBodyParameter("app", "xinhua");
        String appVersion = null;
        // versionCode is an int, turned into a string by appending ""; if the package lookup
        // throws, the trace is printed and appVersion is still added as null.
        try {
            appVersion = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("versionCode", appVersion);
        LogManage.e(TAG, " RequestParams " + params.toString());
        // Sent as a GET; the reply is JSON parsed into CheckAppVersionBean.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogManage.e(TAG, " onSuccess : " + result);
                // 页面已离开，不再提示
                if (getActivity() == null) {
                    return;
                }
                Gson gson = new Gson();
                final CheckAppVersionBean checkAppVersionBean = gson.fromJson(result, CheckAppVersionBean.class);
                // When the success flag is false nothing is shown. When it is true, an empty
                // resMsg means an update is offered, and a non-empty one is a status text for the
                // label and a toast.
                if (checkAppVersionBean.isSuccess()) {
                    if (TextUtils.isEmpty(checkAppVersionBean.getResMsg())) {
                        // The dialog gets the new version, its description, the force flag and the
                        // file size straight from the reply.
                        final CheckVersionDialog checkVersionDialog = new CheckVersionDialog(getActivity(),
                                checkAppVersionBean.getVersion(), checkAppVersionBean.getDesc(),
                                checkAppVersionBean.getForce(), checkAppVersionBean.getFilesize());
                        checkVersionDialog.show();
                        // The listener is attached right after show(). Cancel only dismisses the
                        // dialog. Download hands the reply's download URL to DownloadApkUtils and
                        // leaves the dialog open.
                        checkVersionDialog.setCheckForAppUpdateListener(new CheckVersionDialog.CheckForAppUpdateListener() {
                            @Override
                            public void onCancelDownloadClickListener() {
                                checkVersionDialog.dismiss();
                            }

                            @Override
                            public void onDownloadClickListener() {
                                //点击下载更新
                                new DownloadApkUtils(getActivity()).downloadFile(checkAppVersionBean.getDownload());
                            }
                        });
                    } else {

                        app_version_state_tv.setText(checkAppVersionBean.getResMsg());
                        Toast.makeText(getActivity(), checkAppVersionBean.getResMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network and parse failures are only logged; the user sees no message.
                LogManage.e(TAG, ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 设置用户头像名字
     */
    private void setTextName(String textStr) {

        // Chinese text keeps its last two characters, e.g. "测试用户" gives "用户"; a one-character
        // string is kept whole because Math.max clamps the start index at 0.
        if (TextUtil.isChinese(textStr)) {
            userName_iv.setText(textStr.substring(Math.max(0, textStr.length() - 2), textStr.length()));
        } else if (TextUtil.isEnglish(textStr)) {
            // English text containing spaces becomes the upper-cased first letter of every word,
            // with no two-letter cap: "  ann lee smith " is trimmed and split on runs of spaces
            // into three words, giving "ALS".
            if (TextUtil.containSpace(textStr.trim())) {
                String[] split = textStr.trim().split(" +");
                String name = null;
                for (int i = 0; i < split.length; i++) {
                    if (name == null) {
                        // Each part is non-empty because the string was trimmed and the pattern
                        // swallows repeated spaces, so substring(0, 1) has a character to take.
                        name = split[i].substring(0, 1).toUpperCase();
                    } else {
                        name += split[i].substring(0, 1).toUpperCase();
                    }
                }
                userName_iv.setText(name);
            } else {
                // A single English word keeps its first two letters upper-cased, so "bob" gives
                // "BO" and "a" gives "A" through the Math.min cap.
                userName_iv.setText(textStr.substring(0, Math.min(2, textStr.length())).toUpperCase());
            }
        } else if (TextUtil.isDiaital(textStr)) {
            // Digits keep their last two characters, e.g. "13800" gives "00".
            userName_iv.setText(textStr.substring(Math.max(0, textStr.length() - 2), textStr.length()));
        } else {
            // Mixed or other text is cut the same way as Chinese, keeping its last two characters.
            userName_iv.setText(textStr.substring(Math.max(0, textStr.length() - 2), textStr.length()));
        }
    }
}
