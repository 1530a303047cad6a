/*
 * Runs the app's main tabbed screen. Five bottom tabs swap fragments in main_frameLayout by hiding
 * and showing them, and each tab also rearranges the top bar. Around them sit a left drawer of
 * course categories fetched on each open, a popup list for choosing an organization, and a mini
 * player bar that mirrors PlayService. Start-up may show an update dialog, fetch an advert list
 * for a splash dialog, and refresh the logged-in user's profile. Each resume checks permissions
 * and can send statistics. Much of the state lives in App's SharedPreferences under keys such as
 * "isLogin", "userID" and "defaultOID", which the requests here read.
 */
package com.garbezo.cch.training.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.adapter.ClassifyLeftBarLvAdapter;
import com.garbezo.cch.training.adapter.home.HomePopupAdapter;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.bean.CheckAppVersionBean;
import com.garbezo.cch.training.bean.ClassifyCaterory;
import com.garbezo.cch.training.bean.HomeListBean;
import com.garbezo.cch.training.bean.SplashBean;
import com.garbezo.cch.training.bean.UserMessageBean;
import com.garbezo.cch.training.course.utils.Md5Tool;
import com.garbezo.cch.training.dialog.CheckVersionDialog;
import com.garbezo.cch.training.dialog.SplashDialogFragment;
import com.garbezo.cch.training.fragment.AppointmentFragment;
import com.garbezo.cch.training.fragment.ClassifyFragment;
import com.garbezo.cch.training.fragment.ClassifyNewFragment;
import com.garbezo.cch.training.fragment.DiscoveryFragment;
import com.garbezo.cch.training.fragment.HomeFragment;
import com.garbezo.cch.training.fragment.NewPersonFragment;
import com.garbezo.cch.training.fragment.PersonFragment;
import com.garbezo.cch.training.net.OffLineUtils;
import com.garbezo.cch.training.net.RequestParamsUtils;
import com.garbezo.cch.training.utils.DownloadApkUtils;
import com.garbezo.cch.training.utils.LogManage;
import com.garbezo.cch.training.utils.ScreenUtils;
import com.garbezo.cch.training.utils.StateBarTranslucentUtils;
import com.garbezo.cch.training.voice.activity.AudioActivity;
import com.garbezo.cch.training.voice.application.AppCache;
import com.garbezo.cch.training.voice.model.Music;
import com.garbezo.cch.training.voice.service.OnPlayerEventListener;
import com.garbezo.cch.training.voice.service.PlayService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The OnPlayerEventListener callbacks below have empty bodies. The mini player bar is refreshed
 * from PlayService in onResume and onCheckedChanged, not from player events.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, OnPlayerEventListener {
    private static final String TAG = "MainActivity";

    /**
     * Static, so it is shared by every instance. It stays true for two seconds after a first back
     * press, and a second press inside that window exits the app.
     */
    private static Boolean isExit = false;
    /**
     * The fragment now visible in main_frameLayout. switchFragment hides it before showing the
     * next one, so initData sets it to homeFragment before any tab change can happen.
     */
    private Fragment currentFragment = null;
    private HomeFragment homeFragment;
    private ClassifyNewFragment classifyNewFragment;//分类
    /**
     * The tabs do not switch to classifyFragment. The drawer's click handlers and the organization
     * popup drive it through setClassifyName, setClassifyID and getCourseClassifyData.
     */
    private ClassifyFragment classifyFragment;
    private DiscoveryFragment discoveryFragment;//发现
    private AppointmentFragment appointmentFragment;//预约
    /**
     * The person tab shows newPersonFragment. This fragment only receives the update hint in
     * initData.
     */
    private PersonFragment personFragment;//我的
    private NewPersonFragment newPersonFragment;
    @ViewInject(R.id.main_radioGroup)
    RadioGroup radioGroup;
    @ViewInject(R.id.left_drawer_ll)
    LinearLayout left_drawer_ll;
    @ViewInject(R.id.main_drawerLayout)
    DrawerLayout drawerLayout;
    @ViewInject(R.id.main_leftbar_lv)
    ListView listView;
    @ViewInject(R.id.organization_icon_rl)
    RelativeLayout organization_icon_rl;
    @ViewInject(R.id.loading_classify_ll)
    LinearLayout loadingll;
    @ViewInject(R.id.loading_classify_iv)
    ImageView loadingIv;
    @ViewInject(R.id.classification_leftbar_rl)
    RelativeLayout leftbar_rl;
    @ViewInject(R.id.classify_hint_tv)
    TextView classify_hint_tv;
    @ViewInject(R.id.mainActivity_title)
    LinearLayout main_topbar_ll;//悬浮Title
    @ViewInject(R.id.main_exit_audio_iv)
    ImageView main_exit_audio_iv;
    @ViewInject(R.id.main_audio_cover_iv)
    ImageView main_audio_cover_iv;
    @ViewInject(R.id.main_leftbar_title_rl)
    RelativeLayout leftBarTitle;
    @ViewInject(R.id.audio_state_rl)
    RelativeLayout audio_state_rl;
    @ViewInject(R.id.main_play_audio_name_tv)
    TextView main_play_audio_name_tv;
    @ViewInject(R.id.main_search_title_ll)
    LinearLayout main_search_title_ll;
    @ViewInject(R.id.mainTitle_tv)
    TextView mainTitle_tv;
    @ViewInject(R.id.logo_iv)
    ImageView logo_iv;
    @ViewInject(R.id.relative_layout_title)
    RelativeLayout relativeLayoutTitle;
    @ViewInject(R.id.img_news_unread)
    ImageView imgNewsUnread;
    /**
     * Flattened second-level categories shown in the drawer. The same list instance goes to the
     * adapter in initData, and getClassifyData clears and refills it in place. The drawer's group
     * and child positions therefore index into this list.
     */
    List<ClassifyCaterory.ResListBeanXX.ResListBeanX> classifyFloatList = new ArrayList<>();
    private ClassifyLeftBarLvAdapter classifyLeftBarLvAdapter;
    private ClassifyCaterory classifyCaterory;
    private Animation myAlphaAnimation;
    private PopupWindow popupWindow;
    private View popView;
    /**
     * Starts empty and is replaced by refreshPopData. The popup's item click reads positions from
     * this field, so it has to match what homePopupAdapter shows.
     */
    private List<HomeListBean.OrgListBean> orgListBeanList = new ArrayList<>();
    private HomePopupAdapter homePopupAdapter;
    private ListView popupwindow_lv;
    /**
     * Set only by getAdvice's onSuccess. While it is null, onFinished shows no splash dialog.
     */
    private List<SplashBean.ResListBean> resListBeans;
    /**
     * Gets the version check's message only when that message is non-empty and no update dialog is
     * shown. Otherwise it stays null, and that null is what the person fragments receive as their
     * update hint.
     */
    private String resMsg;

    @Override
    protected void initView() {
        StateBarTranslucentUtils.setStateBarTranslucent(this);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initData() {
        CheckAppVersionBean checkAppVersionBean = App.getCheckAppVersionBean();
        // The bean comes from App and may be null, in which case nothing is shown. An empty resMsg
        // shows the dialog with the bean's version, description, force flag and file size. A
        // non-empty resMsg is kept as the update hint instead.
        if (checkAppVersionBean != null) {
            if (TextUtils.isEmpty(checkAppVersionBean.getResMsg())) {
                CheckVersionDialog checkVersionDialog = new CheckVersionDialog(this, checkAppVersionBean.getVersion(), checkAppVersionBean.getDesc(), checkAppVersionBean.getForce(), checkAppVersionBean.getFilesize());
                checkVersionDialog.show();
                checkVersionDialog.setCheckForAppUpdateListener(new CheckVersionDialog.CheckForAppUpdateListener() {
                    @Override
                    public void onDownloadClickListener() {
                        // Starts the download from the bean's download value. The dialog is not
                        // dismissed here, only on cancel.
                        DownloadApkUtils downloadApkUtils = new DownloadApkUtils(MainActivity.this);
                        downloadApkUtils.downloadFile(checkAppVersionBean.getDownload());
                    }

                    @Override
                    public void onCancelDownloadClickListener() {
                        checkVersionDialog.dismiss();
                    }
                });
            } else {
                resMsg = checkAppVersionBean.getResMsg();
            }
        }


        //首先放入首页，什么都不做直接将fragment放到控件中
        homeFragment = new HomeFragment();
        classifyFragment = new ClassifyFragment();
        classifyNewFragment = new ClassifyNewFragment();
        discoveryFragment = new DiscoveryFragment();
        appointmentFragment = new AppointmentFragment();
        personFragment = new PersonFragment();
        newPersonFragment = new NewPersonFragment();
        // Runs before either fragment is added, so the hint is already set when the fragment first
        // lays out.
        personFragment.setUpdateHint(resMsg);
        newPersonFragment.setUpdateHint(resMsg);
        leftbar_rl.setVisibility(View.GONE);

        organization_icon_rl.setVisibility(View.VISIBLE);
        // setMargins takes pixels, so the search bar gets a 15 px left inset on the home tab. The
        // home case of onCheckedChanged applies the same margin when returning to home.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) main_search_title_ll.getLayoutParams();
        layoutParams.setMargins(15, 0, 0, 0);
        main_search_title_ll.setLayoutParams(layoutParams);
        // replace puts home into the empty container. Later tab changes go through switchFragment,
        // which adds or shows fragments and never replaces.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_frameLayout, homeFragment).commit();
        currentFragment = homeFragment;

        // Locked closed, the drawer cannot be swiped open. Only the explicit openDrawer call from
        // leftbar_rl can open it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        classifyLeftBarLvAdapter = new ClassifyLeftBarLvAdapter(getApplicationContext(), classifyFloatList);
        listView.setAdapter(classifyLeftBarLvAdapter);

        // One animation instance, started on each drawer open and cleared in onDrawerClosed or
        // when the category request finishes.
        myAlphaAnimation = AnimationUtils.loadAnimation(this, R.anim.qrcode_loading);
        myAlphaAnimation.setInterpolator(new LinearInterpolator());

        // The popup spans the full width. A background drawable plus outside-touchable and
        // focusable lets a tap outside or the back key dismiss it, and dismissal fires the
        // listener that restores the window alpha.
        popupWindow = new PopupWindow(this);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popView = LayoutInflater.from(this).inflate(R.layout.home_popupview_item, null);
        popupwindow_lv = (ListView) popView.findViewById(R.id.popupwindow_lv);
        homePopupAdapter = new HomePopupAdapter(this, orgListBeanList);
        popupwindow_lv.setAdapter(homePopupAdapter);

        popupWindow.setContentView(popView);

        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // Only logged-in users get a profile refresh. The push ID is sent at most once while
        // "isLoginPush" is true (it defaults to true), and commit writes the false flag
        // synchronously before the method goes on.
        if (App.getSharedPreferences().getBoolean("isLogin", false)) {
            updateUserMessage();
            if (App.getSharedPreferences().getBoolean("isLoginPush", true)) {
                updateUserPushID();
                App.getSharedPreferences().edit().putBoolean("isLoginPush", false).commit();
            }
        }

        // 153 out of 255 is about 60% opacity. mutate gives this view its own drawable state, so
        // other views that use the same background resource keep theirs.
        audio_state_rl.getBackground().mutate().setAlpha(153);  //0~255透明度值


        // Allows the QbSdk core download over mobile data before downloadTBS starts
        // initialisation.
        QbSdk.setDownloadWithoutWifi(true);
        downloadTBS();


        getAdvice();
        // Arms dayStatistical so that the first resume after creation can send the daily record
        // once permissions allow.
        isNew = true;

    }

    /**
     * Fetches the advert list for the splash dialog. It decides whether the list changed since the
     * last run by comparing it with the fingerprint saved under "advId". It builds its own
     * RequestParams with 3-second timeouts and a single retry, so a slow server cannot hold the
     * splash for long.
     */
    private void getAdvice() {
        LogManage.d(TAG, "getAdvice");
        org.xutils.http.RequestParams requestParams = new org.xutils.http.RequestParams();
        requestParams.setConnectTimeout(3000);
        requestParams.setReadTimeout(3000);
        requestParams.setMaxRetryCount(1);
        requestParams.addParameter("version", 1);
        requestParams.setUri("https://api.training.example:9001/avctraining/adver");
        requestParams.addBodyParameter("status", "0");
        requestParams.addBodyParameter("postion", "9");
        LogManage.e(TAG, " RequestParams : " + requestParams.toString());

        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogManage.d(TAG, " CourseDetails onSuccess ：" + result);
                SplashBean bean = new Gson().fromJson(result, SplashBean.class);
                if (bean != null) {
                    resListBeans = bean.getResList();
                    if (resListBeans != null) {

                        // The fingerprint is the concatenated toString of each non-null entry.
                        // Null entries are skipped, so a list of [A, null, B] fingerprints the
                        // same as [A, B].
                        StringBuffer stringBuffer = new StringBuffer();
                        if (resListBeans.size() > 0) {
                            for (int i = 0; i < resListBeans.size(); i++) {
                                if (resListBeans.get(i) != null) {
                                    stringBuffer.append(resListBeans.get(i).toString());
                                }


                            }
                        }

                        String resListBeanString = stringBuffer.toString();
                        String savedResListBeanString = App.getSharedPreferences().getString("advId", "");
                        LogManage.d(TAG, "33333" + resListBeanString + "--" + savedResListBeanString);

                        // Both sides are MD5-hashed with Md5Tool before comparing. On a first run
                        // nothing is saved, so a non-empty list counts as changed and its
                        // fingerprint is stored.
                        if (Md5Tool.hashKey(resListBeanString).equals(Md5Tool.hashKey(savedResListBeanString))) {
                            advChange = false;
                            LogManage.d(TAG, "33333 不改变");

                        } else {
                            advChange = true;
                            // apply writes asynchronously. The new fingerprint is the baseline the
                            // next launch compares against.
                            App.getSharedPreferences().edit().putString("advId", resListBeanString).apply();
                            LogManage.d(TAG, "33333 改变");
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            // onFinished runs after success, error or cancellation alike. The splash only shows
            // when onSuccess has set resListBeans, so a failed request shows nothing. A reply that
            // comes after the app went to the background adds the dialog, which shows on return.
            @Override
            public void onFinished() {
                if (resListBeans != null) {
                    // "advState" defaults to true, and it is not written in this class. While it
                    // is true, every successful fetch shows the splash. Once it is false, the
                    // splash appears only when advChange was set by onSuccess, which runs before
                    // onFinished.
                    boolean isFirst = App.getSharedPreferences().getBoolean("advState", true);
                    if (isFirst) {
                        LogManage.d(TAG, "111111111");
                        SplashDialogFragment newFragment = new SplashDialogFragment(resListBeans);
                        getSupportFragmentManager().beginTransaction().add(newFragment, "splashDialogFragment").commitAllowingStateLoss();
                    } else {
                        if (advChange) {
                            LogManage.d(TAG, "22222222");
                            SplashDialogFragment newFragment = new SplashDialogFragment(resListBeans);
                            getSupportFragmentManager().beginTransaction().add(newFragment, "splashDialogFragment").commitAllowingStateLoss();
                        }
                    }
                }
            }
        });

    }

    /**
     * One-shot guard for dayStatistical. initData sets it, and the first dayStatistical call
     * clears it.
     */
    private boolean isNew;
    /**
     * Written in getAdvice's onSuccess and read in its onFinished. It is meaningful only after a
     * successful fetch.
     */
    private boolean advChange;

    @Override
    protected void initListener() {
        parseIntent();
        radioGroup.setOnCheckedChangeListener(this);

        leftbar_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        // Each open shows the loading view and refetches categories. The click handlers are set
        // again on each open, and the new ones replace the earlier ones.
        drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                loadingll.setVisibility(View.VISIBLE);
                loadingIv.startAnimation(myAlphaAnimation);
                getClassifyData();
                // Tapping the drawer title selects all courses: the name is set to "全部课程" and the
                // ID to null, then the list is refreshed and the drawer closes.
                leftBarTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        classifyFragment.setClassifyName("全部课程");
                        classifyFragment.setClassifyID(null);
                        classifyFragment.notifyClassifyListView();
                        drawerLayout.closeDrawer(Gravity.LEFT);
                    }
                });


                // groupPosition indexes classifyFloatList, and childPosition indexes that entry's
                // own resList. The chosen name and ID are passed to classifyFragment as a string.
                classifyLeftBarLvAdapter.setClickListener(new ClassifyLeftBarLvAdapter.ClickListener() {
                    @Override
                    public void onChildItemCilckListener(int groupPosition, int childPosition) {
                        LogManage.e(TAG, " onChildItemCilckListener Name : " + classifyFloatList.get(groupPosition).getResList().get(childPosition).getName());
                        LogManage.e(TAG, " onChildItemCilckListener ID : " + String.valueOf(classifyFloatList.get(groupPosition).getResList().get(childPosition).getId()));
                        classifyFragment.setClassifyName(classifyFloatList.get(groupPosition).getResList().get(childPosition).getName());
                        classifyFragment.setClassifyID(String.valueOf(classifyFloatList.get(groupPosition).getResList().get(childPosition).getId()));
                        classifyFragment.notifyClassifyListView();
                        drawerLayout.closeDrawer(Gravity.LEFT);
                    }
                });
            }


            // Hides the list and hint and stops the spinner, so the next open always begins from
            // the loading state.
            @Override
            public void onDrawerClosed(View drawerView) {
                listView.setVisibility(View.GONE);
                classify_hint_tv.setVisibility(View.GONE);
                loadingIv.clearAnimation();
                loadingll.setVisibility(View.GONE);

            }


        });


        main_search_title_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SearchActivity.class, null);
            }
        });

        // Restores full window opacity, undoing the 0.5 dim that showPopupWindow applies.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MainActivity.setBackgroundAlpha(MainActivity.this, 1.0f);
            }
        });

        popupwindow_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Acts only when the tapped organization differs from the saved "defaultOID". If
                // "12" is saved and the row with ID 12 is tapped, nothing happens and the popup
                // stays open. Otherwise the ID and logo URL are saved, home reloads, the
                // categories are cleared, and classifyFragment reloads page "1" under "全部课程".
                if (!String.valueOf(orgListBeanList.get(position).getId()).equals(App.getSharedPreferences().getString("defaultOID", ""))) {
                    LogManage.e(TAG, " 单条对应机构ID : " + orgListBeanList.get(position).getId());
                    App.getSharedPreferences().edit().putString("defaultOID", String.valueOf(orgListBeanList.get(position).getId())).commit();
                    App.getSharedPreferences().edit().putString("defaultOID_icon_url", String.valueOf(orgListBeanList.get(position).getLogoUrl())).commit();
                    homePopupAdapter.notifyDataSetChanged();
                    homeFragment.getData();
                    if (classifyFloatList != null) {
                        classifyFloatList.clear();
                    }
                    classifyFragment.getCourseClassifyData(String.valueOf(1), null, true, "全部课程");
                    popupWindow.dismiss();
                }

            }
        });

        audio_state_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlayActivity();
            }
        });

        // Closes the mini player: sets the service's music position to 666, stops playback, hides
        // the bar, and calls setMainAudioBlack(false) on home.
        main_exit_audio_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击关闭音频
                getPlayService().setMusicPosition(666);
                getPlayService().stop();
                //隐藏layout布局
                audio_state_rl.setVisibility(View.GONE);
                if (homeFragment != null) {
                    homeFragment.setMainAudioBlack(false);
                }
            }
        });

        // The organization icon forwards to homeFragment.onNewsClick.
        organization_icon_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homeFragment != null) {
                    homeFragment.onNewsClick();
                }
            }
        });
    }

    /**
     * Dims the activity window to half opacity and anchors the popup below the given view. The
     * dismiss listener set in initListener undoes the dim.
     */
    private void showPopupWindow(View view) {
        //设置背景半透明
        MainActivity.setBackgroundAlpha(MainActivity.this, 0.5f);
        popupWindow.showAsDropDown(view);
    }

    /**
     * Replaces the field reference, so the item-click handler reads the same list the adapter was
     * given. A null list leaves the adapter untouched.
     */
    public void refreshPopData(List<HomeListBean.OrgListBean> orgListBeanList) {
        this.orgListBeanList = orgListBeanList;
        if (this.orgListBeanList != null) {
            homePopupAdapter.refreshList(this.orgListBeanList);
        }

    }

    /**
     * An alpha of exactly 1.0f clears FLAG_DIM_BEHIND, and any other value adds it. The changed
     * attributes take effect only when setAttributes runs last.
     */
    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1.0f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.main_home_rb://首页
                state = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    main_topbar_ll.setElevation(0f);
                }
                // On home, the bar is shown only when a service exists and is not idle. In every
                // other case home gets setMainAudioBlack(false), and the bar's visibility is left
                // as it was.
                if (getPlayService() == null) {
                    if (homeFragment != null) {
                        homeFragment.setMainAudioBlack(false);
                    }
                } else {
                    if (!getPlayService().isIdle()) {
                        audio_state_rl.setVisibility(View.VISIBLE);
                        if (homeFragment != null) {
                            homeFragment.setMainAudioBlack(true);
                        }
                    } else {
                        if (homeFragment != null) {
                            homeFragment.setMainAudioBlack(false);
                        }
                    }
                }

                leftbar_rl.setVisibility(View.VISIBLE);
                main_search_title_ll.setVisibility(View.VISIBLE);
                mainTitle_tv.setVisibility(View.GONE);

                //隐藏课程列表分类按钮
                leftbar_rl.setVisibility(View.GONE);
                organization_icon_rl.setVisibility(View.VISIBLE);
                relativeLayoutTitle.setVisibility(View.VISIBLE);

                // Reapplies the 15 px search-bar inset that initData set for the home layout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) main_search_title_ll.getLayoutParams();
                layoutParams.setMargins(15, 0, 0, 0);
                main_search_title_ll.setLayoutParams(layoutParams);
                switchFragment(homeFragment);

                break;
            case R.id.main_classify_rb://分类
                state = 1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    main_topbar_ll.setElevation(6f);
                }
                audio_state_rl.setVisibility(View.GONE);
                main_search_title_ll.setVisibility(View.GONE);

                //隐藏课程列表分类按钮
                leftbar_rl.setVisibility(View.GONE);
                organization_icon_rl.setVisibility(View.GONE);

                mainTitle_tv.setVisibility(View.VISIBLE);
                mainTitle_tv.setText(R.string.main_rb_classify);
                relativeLayoutTitle.setVisibility(View.VISIBLE);


                switchFragment(classifyNewFragment);
                break;
            case R.id.main_discovery_rb://发现
                state = 4;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    main_topbar_ll.setElevation(6f);
                }

                audio_state_rl.setVisibility(View.GONE);
                leftbar_rl.setVisibility(View.GONE);
                organization_icon_rl.setVisibility(View.GONE);
                main_search_title_ll.setVisibility(View.GONE);
                mainTitle_tv.setVisibility(View.VISIBLE);
                mainTitle_tv.setText(R.string.main_rb_discovery);
                relativeLayoutTitle.setVisibility(View.VISIBLE);

                switchFragment(discoveryFragment);
                break;
            case R.id.main_appointment_rb://预约
                state = 5;
                // The appointment tab hides the whole title bar, so elevation is 0 and there is no
                // shadow.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    main_topbar_ll.setElevation(0f);
                }
                audio_state_rl.setVisibility(View.GONE);
                leftbar_rl.setVisibility(View.GONE);
                organization_icon_rl.setVisibility(View.GONE);
                main_search_title_ll.setVisibility(View.GONE);
                mainTitle_tv.setVisibility(View.GONE);
                relativeLayoutTitle.setVisibility(View.GONE);

                switchFragment(appointmentFragment);
                break;
            case R.id.main_person_rb://个人信息
                state = 3;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    main_topbar_ll.setElevation(6f);
                }
                audio_state_rl.setVisibility(View.GONE);
                leftbar_rl.setVisibility(View.GONE);
                organization_icon_rl.setVisibility(View.GONE);
                main_search_title_ll.setVisibility(View.GONE);
                mainTitle_tv.setVisibility(View.VISIBLE);
                relativeLayoutTitle.setVisibility(View.VISIBLE);
                mainTitle_tv.setText(R.string.myself);

                switchFragment(newPersonFragment);


                break;
        }
    }

    public void switchFragment(Fragment fragment) {
        // Does nothing if the fragment is already current. A fragment is added to main_frameLayout
        // the first time, then only shown after that. The previous one is hidden rather than
        // removed, so each tab keeps its views and state across switches.
        if (currentFragment != fragment) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (fragment.isAdded()) {
                transaction.hide(currentFragment).show(fragment).commit();
            } else {
                transaction.hide(currentFragment).add(R.id.main_frameLayout, fragment).commit();
            }
            currentFragment = fragment;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (drawerLayout.isDrawerOpen(left_drawer_ll)) {
            drawerLayout.closeDrawers();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    /**
     * First press: set the flag, show a toast, and schedule a reset after 2000 ms on a Timer
     * thread. A press at 1.5 s exits through App.app.exitApp. A press at 2.5 s finds the flag
     * cleared and shows the toast again.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(this, R.string.exit_app, Toast.LENGTH_SHORT).show();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            };

            new Timer().schedule(task, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
        } else {
            App.app.exitApp();
        }
    }


    /**
     * Tags the request in acquireStoragePermissions so that its result reaches the first case of
     * onRequestPermissionsResult.
     */
    private final int REQUEST_CODE = 1;
    /**
     * Per-instance guard. Once set, this activity does not call requestPermissions again, however
     * many times it resumes.
     */
    private boolean permissionsRequested;
    private static String[] PERMISSIONS_SRORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};

    /**
     * Checks the three permissions in PERMISSIONS_SRORAGE. If all are granted it sends the
     * statistics, otherwise it requests them, once per screen: a denial opens the settings, and
     * the resume on return from there must not ask again. This is called on every resume.
     */
    private void acquireStoragePermissions() {
        // Below API 23 the method does nothing, so neither statistics call runs from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteStoragePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasCameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int hasReadPhonePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            // Once all three are granted, both statistics calls run on every resume.
            // installStatistical sends only while "isFirst" holds, and dayStatistical sends once
            // per instance.
            if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED && hasCameraPermission == PackageManager.PERMISSION_GRANTED && hasReadPhonePermission == PackageManager.PERMISSION_GRANTED) {
                if (hasReadPhonePermission == PackageManager.PERMISSION_GRANTED) {
                    installStatistical();
                    dayStatistical();
                }
            } else if (!permissionsRequested) {
                permissionsRequested = true;
                ActivityCompat.requestPermissions(this, PERMISSIONS_SRORAGE, REQUEST_CODE);
                return;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                for (int i = 0; i < grantResults.length; i++) {
                    // When a permission is denied and no rationale may be shown, the app settings
                    // screen is opened. This happens once for each such permission in the result.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        boolean shouldShowRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                        if (!shouldShowRequestPermission) {
                            Toast.makeText(this, "点击权限,并打开全部权限", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    }
                }
                break;
            default:
                installStatistical();
                dayStatistical();
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Lets fragments restore the 6-pixel title shadow on API 21 and later. CancelSetTitleElevation
     * sets it back to 0.
     */
    public void SetTitleElevation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            main_topbar_ll.setElevation(6f);
        }
    }

    public void CancelSetTitleElevation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            main_topbar_ll.setElevation(0f);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        parseIntent();
    }

    private void parseIntent() {
        // After the player opens, the intent is swapped for an empty one, so a later parseIntent
        // in this activity does not open it again.
        if (getIntent().hasExtra("me.wcy.music.notification")) {
            showPlayActivity();
            setIntent(new Intent());
        }
    }

    /**
     * Copies the course ID, lecturer names, title and cover of the playing Music into the
     * AudioActivity intent. It reads getPlayService, and the bar click and notification intent
     * both lead here.
     */
    private void showPlayActivity() {
        Music music = getPlayService().getPlayingMusic();
        Intent intent = new Intent(this, AudioActivity.class);
        intent.putExtra("courseID", music.getCouserID());
        intent.putExtra("AudioLecturerNames", music.getArtist());
        intent.putExtra("courseTitle", music.getCouserName());
        intent.putExtra("courseCover", music.getCouserCover());
        startActivity(intent);

    }

    /**
     * The current tab code set in onCheckedChanged. It starts at 0, which matches home shown by
     * initData.
     */
    private int state = 0;

    @Override
    protected void onResume() {
        super.onResume();
        acquireStoragePermissions();
        App.app.setFront(true);

        if (getPlayService() != null) {
            if (!getPlayService().isIdle()) {
                Music music = getPlayService().getPlayingMusic();
                Glide.with(this).load(music.getCoverPath()).error(R.mipmap.pic_default).into(main_audio_cover_iv);
                main_play_audio_name_tv.setText(music.getTitle());
                if (state == 0) {
                    audio_state_rl.setVisibility(View.VISIBLE);
                    if (homeFragment != null) {
                        homeFragment.setMainAudioBlack(true);
                    }
                }
            } else {
                LogManage.e(TAG, " onResume PlayerService isIdle ");
                audio_state_rl.setVisibility(View.GONE);
            }
        }
        homeFragment.getUnreadMess();

        if (App.app.isUserIsLogin()) {
            homeFragment.getData();
            classifyNewFragment.refresh();
            App.app.setUserIsLogin(false);
            LogManage.e(TAG, " onResume 登录或退出登录刷新首页及分类数据 ");
            LogManage.e(TAG, " Registration ID " + App.getSharedPreferences().getString("RegistrationID", ""));
            updateUserPushID();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.app.setFront(false);
    }

    @Override
    protected void onDestroy() {
        PlayService service = AppCache.get().getPlayService();
        if (service != null) {
            service.setOnPlayEventListener(null);
            service.quit();
        }
        super.onDestroy();
    }

    /**
     * Sends osType, the app name and versionCode, and saves the first userInfo entry into
     * SharedPreferences. If the package lookup fails, versionCode stays null and is still added. A
     * gender of 0 is stored as 3, and a null birthday as 3. commit writes synchronously. The
     * forced-offline message opens OffLineUtils' dialog.
     */
    private void updateUserMessage() {
        RequestParams requestParams = RequestParamsUtils.getInstance();
        requestParams.setUri("https://api.training.example:9001/avctraining/initIndex");
        requestParams.addBodyParameter("osType", "1");
        requestParams.addBodyParameter("app", getResources().getString(R.string.app_name));
        String versionCode = null;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        requestParams.addBodyParameter("versionCode", versionCode);

        LogManage.e(TAG, " RequestParams : " + requestParams.toString());
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogManage.e(TAG, " result " + result);
                UserMessageBean userMessageBean = new Gson().fromJson(result, UserMessageBean.class);
                // A failure may carry no userInfo: it still reaches the forced-offline check.
                List<UserMessageBean.UserInfoBean> userInfo = userMessageBean == null ? null : userMessageBean.getUserInfo();
                UserMessageBean.UserInfoBean userInfoBean = userInfo == null || userInfo.isEmpty() ? null : userInfo.get(0);

                if (userInfoBean != null && userInfoBean.isSuccess()) {
                    SharedPreferences.Editor editor = App.getSharedPreferences().edit();
                    editor.putInt("userID", userInfoBean.getId());
                    editor.putString("userNickName", userInfoBean.getNickName());
                    editor.putString("userMobile", userInfoBean.getMobile());
                    editor.putString("userAvatar", userInfoBean.getLogoUrl());
                    if (userInfoBean.getGender() != 0) {
                        editor.putInt("userGender", userInfoBean.getGender());
                    } else {
                        editor.putInt("userGender", 3);
                    }
                    if (userInfoBean.getBirthday() != null) {
                        editor.putLong("userBirthday", userInfoBean.getBirthday());
                    } else {
                        editor.putLong("userBirthday", 3);
                    }
                    editor.commit();
                } else {
                    if (userMessageBean != null) {
                        String resMsg = userMessageBean.getResMsg();
                        if (!TextUtils.isEmpty(resMsg)) {
                            if (resMsg.equals("账号已登录，您已被迫下线")) {
                                OffLineUtils offLineUtils = new OffLineUtils(MainActivity.this, MainActivity.this);
                                offLineUtils.showDialog();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
     * Loads categories for the saved "defaultOID". On success with a non-empty list, the list is
     * cleared and each top-level entry's own resList is appended. For example, groups with 3, null
     * and 2 children give 5 rows. An empty or unsuccessful result shows no_data, and a network
     * error shows fail_to_load. onFinished stops the spinner in every case.
     */
    private void getClassifyData() {
        RequestParams requestParams = RequestParamsUtils.getInstance();
        requestParams.setUri("https://api.training.example:9001/avctraining/category");
        requestParams.addBodyParameter("status", "0");
        requestParams.addBodyParameter("oid", App.getSharedPreferences().getString("defaultOID", ""));
        LogManage.e(TAG, " RequestParams ： " + requestParams.toString());
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogManage.e(TAG, " onSuccess ： " + result);
                classifyCaterory = new Gson().fromJson(result, ClassifyCaterory.class);
                if (classifyCaterory.isSuccess()) {
                    if (classifyCaterory.getResList() != null && classifyCaterory.getResList().size() != 0) {
                        listView.setVisibility(View.VISIBLE);
                        if (classifyFloatList != null) {
                            classifyFloatList.clear();
                        }
                        for (int i = 0; i < classifyCaterory.getResList().size(); i++) {
                            if (classifyCaterory.getResList().get(i).getResList() != null) {
                                classifyFloatList.addAll(classifyCaterory.getResList().get(i).getResList());
                            }
                        }
                        classifyLeftBarLvAdapter.notifyData(classifyFloatList);
                    } else {
                        listView.setVisibility(View.GONE);
                        classify_hint_tv.setVisibility(View.VISIBLE);
                        classify_hint_tv.setText(R.string.no_data);
                    }
                } else {
                    listView.setVisibility(View.GONE);
                    classify_hint_tv.setVisibility(View.VISIBLE);
                    classify_hint_tv.setText(R.string.no_data);
                    if (classifyCaterory != null) {
                        String resMsg = classifyCaterory.getResMsg();
                        if (!TextUtils.isEmpty(resMsg)) {
                            if (resMsg.equals("账号已登录，您已被迫下线")) {
                                OffLineUtils offLineUtils = new OffLineUtils(MainActivity.this, MainActivity.this);
                                offLineUtils.showDialog();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogManage.e(TAG, " onError : " + ex.toString());
                classify_hint_tv.setVisibility(View.VISIBLE);
                classify_hint_tv.setText(R.string.fail_to_load);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                loadingIv.clearAnimation();
                loadingll.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Posts the stored user ID, which falls back to 0, and the push registration ID, which falls
     * back to an empty value, with osType 1. It runs from initData when "isLoginPush" is set and
     * from onResume after a login change.
     */
    private void updateUserPushID() {
        RequestParams requestParams = RequestParamsUtils.getInstance();
        requestParams.setUri("https://api.training.example:9001/avctraining/user/updJpush");
        requestParams.addBodyParameter("osType", "1");
        requestParams.addBodyParameter("userId", String.valueOf(App.getSharedPreferences().getInt("userID", 0)));
        requestParams.addBodyParameter("jpushid", App.getSharedPreferences().getString("RegistrationID", ""));
        LogManage.e(TAG, " RequestParams : " + requestParams.toString());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogManage.e(TAG, " onSuccess : " + result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    LogManage.e(TAG, " " + ((Boolean) jsonObject.get("success")).booleanValue());
                    String resMsg = JSONObject.NULL.equals(jsonObject.get("resMsg")) ? null : jsonObject.getString("resMsg");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }
        });
    }

    /**
     * Starts QbSdk initialisation. onViewInitFinished reports whether the X5 core is usable, and
     * the TbsListener logs download, install and progress events.
     */
    private void downloadTBS() {
        /*****    TBS X5 内核下载 *****/
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                LogManage.e(TAG, " TBS 内核初始化是否成功 是否可用 " + isX5Core);

                if (isX5Core) {
                    LogManage.e(TAG, " TBS 内核初始化成功 可用 ");
                } else {
                    LogManage.e(TAG, " TBS 内核初始化失败 不可用 ");
                }
            }

            @Override
            public void onCoreInitFinished() {

            }
        });

        QbSdk.setTbsListener(new TbsListener() {

            @Override
            public void onDownloadFinish(int i) {
                //内核下载完成回调
                LogManage.e(TAG, " TBS 内核下载完成回调 ");
            }

            @Override
            public void onInstallFinish(int i) {
                //内核安装完成回调,
                LogManage.e(TAG, " TBS 内核安装完成回调 ");
            }

            @Override
            public void onDownloadProgress(int i) {
                //下载进度监听
                LogManage.e(TAG, " TBS 内核下载进度监听 ");
            }
        });

    }

    /**
     * Shows the unread marker on the title bar when true and hides it otherwise.
     */
    public void refreshNewsStatus(boolean isHospitalNotice) {
        if (isHospitalNotice) {
            imgNewsUnread.setVisibility(View.VISIBLE);
        } else {
            imgNewsUnread.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPublish(int progress) {

    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onChange(Music music) {

    }

    @Override
    public void onPlayerStart() {

    }

    @Override
    public void onPlayerPause() {

    }

    @Override
    public void onPlayerCompletion(String repeatMode) {

    }

    @Override
    public void onTimer(long remain) {

    }

    @Override
    public void onMusicListUpdate() {

    }

    /**
     * Sends the type "1" record only while "isFirst" is true, which is its default. The flag is
     * then set false outside the if, with apply, whatever the request's outcome, so at most one
     * send per install. User ID and org ID are added only when logged in, and uuid comes from
     * ScreenUtils.getPhoneIMEI.
     */
    private void installStatistical() {
        LogManage.d(TAG, "installStatistical");
        boolean isFirst = App.getSharedPreferences().getBoolean("isFirst", true);
        if (isFirst) {
            RequestParams requestParams = RequestParamsUtils.getInstance();
            requestParams.setUri("https://api.training.example:9001/avctraining/system/statistics");
            if (App.getSharedPreferences().getBoolean("isLogin", false)) {
                requestParams.addBodyParameter("userId", String.valueOf(App.getSharedPreferences().getInt("userID", 0)));
                requestParams.addBodyParameter("oid", App.getSharedPreferences().getString("defaultOID", ""));
            }
            String phoneIMEI = ScreenUtils.getPhoneIMEI();
            requestParams.addBodyParameter("uuid", phoneIMEI);
            requestParams.addBodyParameter("type", "1");
            requestParams.addBodyParameter("osType", "1");

            LogManage.e(TAG, " RequestParams : " + requestParams.toString());
            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogManage.e(TAG, " onSuccess : " + result.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        LogManage.e(TAG, " " + ((Boolean) jsonObject.get("success")).booleanValue());
                        String resMsg = JSONObject.NULL.equals(jsonObject.get("resMsg")) ? null : jsonObject.getString("resMsg");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
        App.getSharedPreferences().edit().putBoolean("isFirst", false).apply();

    }

    private void dayStatistical() {
        // isNew allows one send per activity instance. Created with isNew true, the first
        // permitted resume posts the type "2" record, and later resumes return here.
        if (!isNew) return;
        isNew = false;
        LogManage.d(TAG, "dayStatistical");

        RequestParams requestParams = RequestParamsUtils.getInstance();
        requestParams.setUri("https://api.training.example:9001/avctraining/system/statistics");
        if (App.getSharedPreferences().getBoolean("isLogin", false)) {
            requestParams.addBodyParameter("userId", String.valueOf(App.getSharedPreferences().getInt("userID", 0)));
            requestParams.addBodyParameter("oid", App.getSharedPreferences().getString("defaultOID", ""));
        }
        String phoneIMEI = ScreenUtils.getPhoneIMEI();
        requestParams.addBodyParameter("uuid", phoneIMEI);
        requestParams.addBodyParameter("type", "2");
        requestParams.addBodyParameter("osType", "1");
        LogManage.e(TAG, " RequestParams : " + requestParams.toString());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogManage.e(TAG, " onSuccess : " + result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    LogManage.e(TAG, " " + ((Boolean) jsonObject.get("success")).booleanValue());
                    String resMsg = JSONObject.NULL.equals(jsonObject.get("resMsg")) ? null : jsonObject.getString("resMsg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
