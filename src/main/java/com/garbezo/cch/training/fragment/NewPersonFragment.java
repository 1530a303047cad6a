/*
 * Backs the personal-center tab. It is a fragment whose view fields are bound by xUtils annotation
 * injection, and it draws the user's avatar and nickname from values kept in the app's
 * SharedPreferences. That avatar and nickname state is drawn in initViews and drawn again in
 * onResume, so values another screen saved show up on return. Most rows open an activity through
 * joinActivity, which sends logged-out users to the login screen instead. The update row queries a
 * version service and may open a download dialog, and the cache row clears Glide's disk cache
 * after confirmation. setUpdateHint must be called before the view is created for its text to
 * appear.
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
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.activity.AboutUsActivity;
import com.garbezo.cch.training.activity.AppointManageActivity;
import com.garbezo.cch.training.activity.CollectActivity;
import com.garbezo.cch.training.activity.DownloadActivity;
import com.garbezo.cch.training.activity.FeedbackActivity;
import com.garbezo.cch.training.activity.LoginActivity;
import com.garbezo.cch.training.activity.NewsManageActivity;
import com.garbezo.cch.training.activity.PersonalActivity;
import com.garbezo.cch.training.activity.SetAccountActivity;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.bean.CheckAppVersionBean;
import com.garbezo.cch.training.dialog.CheckVersionDialog;
import com.garbezo.cch.training.net.CommonCallback;
import com.garbezo.cch.training.net.RequestParamsUtils;
import com.garbezo.cch.training.utils.DownloadApkUtils;
import com.garbezo.cch.training.utils.GlideCatchUtil;
import com.garbezo.cch.training.utils.LogManage;
import com.garbezo.cch.training.utils.TextUtil;
import com.garbezo.cch.training.view.CircleImageView;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Registers itself as the click listener for every row wired in initViews, so a single onClick
 * dispatches on the clicked view id.
 */
public class NewPersonFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag passed to every LogManage call in this fragment.
     */
    private static final String TAG = "PersonFragment";
    @ViewInject(R.id.userAvatar_iv)
    CircleImageView avatar;
    /**
     * Text laid over the avatar, filled by setTextName; it is hidden whenever a picture URL is
     * stored.
     */
    @ViewInject(R.id.userName_iv)
    TextView userName_iv;

    /**
     * Read only once, in initViews, so calling setUpdateHint after the view exists does not change
     * the label already on screen.
     */
    private String updateHint;

    public void setUpdateHint(String updateHint) {
        this.updateHint = updateHint;
    }

    /**
     * 个人信息
     */
    private
    @ViewInject(R.id.personal_information_rl)
    RelativeLayout personal_information_rl;

    /**
     * 用户昵称
     */
    @ViewInject(R.id.userNickName_tv)
    TextView userNickName_tv;
    /**
     * 帐号安全
     */
    private
    @ViewInject(R.id.account_security_rl)
    RelativeLayout account_security_rl;

    /**
     * 我的收藏
     */
    private
    @ViewInject(R.id.user_collect_rl)
    RelativeLayout user_collect_rl;
    /**
     * 我的下载
     */
    private
    @ViewInject(R.id.user_download_rl)
    RelativeLayout user_download_rl;
    /**
     * 意见反馈
     */
    private
    @ViewInject(R.id.feedback_rl)
    RelativeLayout feedback_rl;

    /**
     * 检查更新
     */
    private
    @ViewInject(R.id.check_for_updates_rl)
    RelativeLayout check_for_updates_rl;

    /**
     * 清除缓存
     */
    private
    @ViewInject(R.id.clear_cache_rl)
    RelativeLayout clear_cache_rl;
    /**
     * Starts with updateHint and is overwritten with the server's message when a version check
     * returns one.
     */
    private
    @ViewInject(R.id.app_version_state_tv)
    TextView app_version_state_tv; //检查更新


    /**
     * 缓存大小
     */
    private
    @ViewInject(R.id.cache_size_tv)
    TextView cache_size_tv;

    /**
     * 关于我们
     */
    private
    @ViewInject(R.id.about_us_rl)
    RelativeLayout about_us_rl;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_person, container, false);
        // Injection must run before initViews, which dereferences the annotated fields.
        x.view().inject(this, view);
        initViews();
        return view;
    }


    /**
     * 消息管理
     */
    private
    @ViewInject(R.id.check_for_news_rl)
    RelativeLayout checkForNewsRl;

    /**
     * 预约管理
     */
    private
    @ViewInject(R.id.check_for_appoint_rl)
    RelativeLayout checkForAppointRl;

    /**
     * Runs once per created view; its avatar setup matches onResume's logged-in branch, except
     * that the colour is set directly instead of posted.
     */
    private void initViews() {
        app_version_state_tv.setText(updateHint);
        //事件监听
        personal_information_rl.setOnClickListener(this);
        account_security_rl.setOnClickListener(this);
        user_collect_rl.setOnClickListener(this);
        user_download_rl.setOnClickListener(this);
        feedback_rl.setOnClickListener(this);
        check_for_updates_rl.setOnClickListener(this);
        clear_cache_rl.setOnClickListener(this);
        about_us_rl.setOnClickListener(this);
        // 消息管理
        checkForNewsRl.setOnClickListener(this);
        // 预约管理
        checkForAppointRl.setOnClickListener(this);
        /************************  设置用户头像  **********************************/
        if (App.getSharedPreferences().getBoolean("isLogin", false)) {
            // A stored picture URL wins over initials: the initials view is hidden and Glide loads
            // the URL, showing the bundled avatar mipmap if the load fails.
            if (!TextUtils.isEmpty(App.getSharedPreferences().getString("userAvatar", null))) {
                userName_iv.setVisibility(View.GONE);
                Glide.with(this).
                        load(App.getSharedPreferences().getString("userAvatar", "")).
                        error(R.mipmap.avatar).
                        into(avatar);
            } else {

                // Without a picture the avatar becomes a solid colour; the red default applies
                // only when the key is absent, and Color.parseColor throws
                // IllegalArgumentException for a string it cannot parse.
                String color = App.getSharedPreferences().getString("userAvatarColor", "#FF0000");
                ColorDrawable drawable = new ColorDrawable(Color.parseColor(color));
                avatar.setImageDrawable(drawable);
                //如果没有图片设置头像的话设置为名字
                if (!TextUtils.isEmpty(App.getSharedPreferences().getString("userName", "")) &&
                        App.getSharedPreferences().getString("userName", "").length() != 0) {
                    // userName takes priority; userNickName is used only when userName is empty,
                    // and when both are empty the initials view keeps whatever visibility the
                    // layout gave it.
                    userName_iv.setVisibility(View.VISIBLE);
                    setTextName(App.getSharedPreferences().getString("userName", ""));

                } else {
                    if (!TextUtils.isEmpty(App.getSharedPreferences().getString("userNickName", "")) &&
                            App.getSharedPreferences().getString("userNickName", "").length() != 0) {
                        userName_iv.setVisibility(View.VISIBLE);
                        setTextName(App.getSharedPreferences().getString("userNickName", ""));
                    }
                }
            }
        }
        // onResume refreshes this value too; setting it here fills the label before the first
        // resume.
        cache_size_tv.setText(GlideCatchUtil.getInstance().getCacheSize());
    }

    @Override
    public void onClick(View v) {
        // Row ids map to destinations; every activity except the about page goes through
        // joinActivity's login check.
        switch (v.getId()) {
            case R.id.personal_information_rl:
                joinActivity(PersonalActivity.class);
                break;
            case R.id.account_security_rl:
                joinActivity(SetAccountActivity.class);
                break;
            case R.id.user_collect_rl:
                joinActivity(CollectActivity.class);
                break;
            case R.id.user_download_rl:
                joinActivity(DownloadActivity.class);
                break;
            case R.id.feedback_rl:
                joinActivity(FeedbackActivity.class);
                break;
            case R.id.check_for_updates_rl:
                getServerAppVersion();
                break;
            case R.id.clear_cache_rl:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("是否清除缓存？");
                // With cancelable false, back presses and outside taps do not close the dialog;
                // only its two buttons do.
                builder.setCancelable(false);
                builder.setPositiveButton("清除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //清除缓存
                        if (GlideCatchUtil.getInstance().clearCacheDiskSelf()) {
                            // The label is reset only when clearCacheDiskSelf reports success; 0.0
                            // + "M" concatenates to "0.0M" rather than re-reading the cache size.
                            cache_size_tv.setText(0.0 + "M");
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
                // The about page opens without checking the login flag.
                startActivity(AboutUsActivity.class, null);
                break;

            case R.id.check_for_news_rl:
                joinActivity(NewsManageActivity.class);
                break;

            case R.id.check_for_appoint_rl:
                joinActivity(AppointManageActivity.class);
                break;
            default:
                break;
        }
    }

    //判断是否登录，是就跳转页面，否就登录
    public void joinActivity(Class<?> activity) {
        // The isLogin flag is re-read on each call and defaults to false, so a missing flag counts
        // as logged out and opens LoginActivity instead of the target.
        if (App.getSharedPreferences().getBoolean("isLogin", false)) {
            startActivity(activity, null);
        } else {

            startActivity(LoginActivity.class, null);
        }
    }


    /**
     * 没有封装的startActivity
     */
    public void startActivity(Class<?> cls, Bundle extras) {
        // Overloads Fragment.startActivity(Intent) with a class-and-extras form; the intent names
        // the target class explicitly and carries extras only when they are non-null.
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        if (extras != null) intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        // Runs each time the fragment returns to the foreground, so cache size, nickname and
        // avatar reflect changes made while another screen was in front.
        super.onResume();
        //设置缓存数据
        LogManage.e(TAG, " - onResume - 缓存大小 : " + GlideCatchUtil.getInstance().getCacheSize());
        cache_size_tv.setText(GlideCatchUtil.getInstance().getCacheSize());
        SharedPreferences shared = App.getSharedPreferences();
        if (shared.getBoolean("isLogin", false)) {
            //设置登录之后的东西
            LogManage.e(TAG, " - onResume - ID : " + shared.getInt("userID", 0));
            LogManage.e(TAG, " - onResume - Name : " + shared.getString("userName", ""));
            LogManage.e(TAG, " - onResume - NickName : " + shared.getString("userNickName", ""));
            LogManage.e(TAG, " - onResume - MOBILE : " + shared.getString("userMobile", ""));
            LogManage.e(TAG, " - onResume - GENDER : " + shared.getInt("userGender", 0));
            LogManage.e(TAG, " - onResume - BIRTHDAY : " + shared.getLong("userBirthday", 0));
            LogManage.e(TAG, " - onResume - Avatar : " + shared.getString("userAvatar", ""));
            // The literal string "null" stored as the nickname is shown as 未设置; an empty nickname
            // is shown as empty text.
            if ("null".equals(shared.getString("userNickName", ""))) {
                userNickName_tv.setText("未设置");
            } else {
                userNickName_tv.setText(shared.getString("userNickName", ""));
            }
            // Same priority as initViews: a picture URL hides the initials, otherwise a colour
            // plus name characters are shown.
            if (!TextUtils.isEmpty(shared.getString("userAvatar", null))) {
                userName_iv.setVisibility(View.GONE);
                Glide.with(this).
                        load(shared.getString("userAvatar", "")).
                        error(R.mipmap.avatar).
                        into(avatar);
            } else {
                // Declared final so the Runnable can capture it; avatar.post queues the colour
                // change on the view's message queue.
                final String color = shared.getString("userAvatarColor", "#FF0000");

                // 视图只能在主线程中更新
                avatar.post(new Runnable() {
                    @Override
                    public void run() {
                        ColorDrawable drawable = new ColorDrawable(Color.parseColor(color));
                        avatar.setImageDrawable(drawable);
                    }
                });

                //如果没有图片设置头像的话设置为名字
                if (!TextUtils.isEmpty(App.getSharedPreferences().getString("userName", "")) &&
                        App.getSharedPreferences().getString("userName", "").length() != 0) {
                    userName_iv.setVisibility(View.VISIBLE);
                    setTextName(App.getSharedPreferences().getString("userName", ""));
                } else {
                    if (!TextUtils.isEmpty(App.getSharedPreferences().getString("userNickName", "")) && App.getSharedPreferences().getString("userNickName", "").length() != 0) {
                        userName_iv.setVisibility(View.VISIBLE);
                        setTextName(App.getSharedPreferences().getString("userNickName", ""));
                    }
                }

            }

        } else {
            //设置未登录时候的东西
            userName_iv.setVisibility(View.GONE);
            // Logged out: the initials are hidden, the label reads 未登录, and Glide receives the
            // stored avatar string, showing the avatar mipmap if loading fails.
            userNickName_tv.setText("未登录");
            Glide.with(this).
                    load(shared.getString("userAvatar", "")).
                    error(R.mipmap.avatar).
                    into(avatar);

        }
    }

    /**
     * 检查服务器上的应用版本
     */

    private void getServerAppVersion() {
        // The request carries osType "2", a fixed app key and the installed versionCode.
        RequestParams requestParams = RequestParamsUtils.getInstance();
        requestParams.setUri("https://api.example:9001/avctraining/getAppVersion");
        requestParams.addBodyParameter("osType", "2");
        requestParams.addBodyParameter("app", "xinhua");
        String code = null;
        try {
            // versionCode + "" turns the int into a string, e.g. 37 becomes "37"; if the package
            // lookup throws, code stays null and is still added as the parameter.
            code = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        requestParams.addBodyParameter("versionCode", code);
        LogManage.e(TAG, " RequestParams " + requestParams.toString());
        // Results arrive through CommonCallback's LoadSucess, LoadError, LoadCancelled and
        // LoadFinished hooks; only success and error do any work here.
        x.http().get(requestParams, new CommonCallback<CheckAppVersionBean>(getActivity(), getContext(), true) {
            @Override
            protected void LoadError(String error) {
                LogManage.e(TAG, error);
            }

            @Override
            protected void LoadCancelled(String cancelled) {

            }

            @Override
            protected void LoadFinished() {

            }

            @Override
            protected void LoadSucess(final CheckAppVersionBean bean) {
                // A successful reply has two outcomes: an empty resMsg opens the update dialog,
                // while a non-empty resMsg goes to the version label and a toast. An unsuccessful
                // reply changes nothing.
                if (bean.isSuccess()) {
                    if (TextUtils.isEmpty(bean.getResMsg())) {
                        // Version, description, force flag and file size from the reply fill the
                        // dialog; the download URL stays in bean and is used only when the user
                        // taps download.
                        final CheckVersionDialog checkVersionDialog = new CheckVersionDialog(getActivity(),
                                bean.getVersion(), bean.getDesc(), bean.getForce(), bean.getFilesize());

                        checkVersionDialog.show();
                        checkVersionDialog.setCheckForAppUpdateListener
                                (new CheckVersionDialog.CheckForAppUpdateListener() {
                                    @Override
                                    public void onDownloadClickListener() {
                                        new DownloadApkUtils(getActivity()).downloadFile(bean.getDownload());
                                    }

                                    @Override
                                    public void onCancelDownloadClickListener() {
                                        // Cancel only dismisses the dialog; nothing is stored, so
                                        // the next check offers the same update again.
                                        checkVersionDialog.dismiss();
                                    }
                                });
                    } else {
                        app_version_state_tv.setText(bean.getResMsg());
                        //提示
                        Toast.makeText(getActivity(), bean.getResMsg(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 根据名字来显示头像上的文字
     */
    private void setTextName(String userName) {
        //英文名显示首字母，其他情况显示最后两个字
        if (TextUtil.isChinese(userName)) {
            // Chinese names show their last two characters, e.g. 张三丰 gives 三丰; Math.max keeps a
            // one-character name such as 李 whole instead of passing a negative start index.
            userName_iv.setText(userName.substring(Math.max(0, userName.length() - 2),
                    userName.length()));
        } else if (TextUtil.isEnglish(userName)) {
            if (TextUtil.containSpace(userName.trim())) { // 有空格的判断
                // Splitting the trimmed name on " +" treats a run of spaces as one separator, so
                // "john  ronald smith" yields three words and the text JRS.
                String[] words = userName.trim().split(" +");
                String avatarText = null;
                for (int i = 0; i < words.length; i++) {
                    // avatarText starts as null so that the first initial sets the value and later
                    // ones are appended to it.
                    if (avatarText == null) {
                        avatarText = words[i].substring(0, 1).toUpperCase();
                    } else {
                        avatarText += words[i].substring(0, 1).toUpperCase();
                    }
                }
                userName_iv.setText(avatarText);
            } else {
                // A single English word shows its first two letters upper-cased, e.g. amy gives
                // AM; Math.min lets a one-letter name pass without an index error.
                String avatarText = userName.substring(0, Math.min(2, userName.length())).toUpperCase();

                userName_iv.setText(avatarText);
            }
        } else if (TextUtil.isDiaital(userName)) {
            // Names that TextUtil.isDiaital accepts show their last two characters, e.g. 13800
            // gives 00.
            userName_iv.setText(userName.substring(Math.max(0, userName.length() - 2),
                    userName.length()));
        } else {
            // Any name that none of the checks above accept also falls back to its last two
            // characters.
            userName_iv.setText(userName.substring(Math.max(0, userName.length() - 2),
                    userName.length()));
        }
    }
}
