/*
 * Runs the live-stream room screen. It sizes and starts the video player, shows a two-tab pager
 * with the chat and online-user fragments, and talks to a chat room through a RoomClient that all
 * instances share through a static field. Room callbacks arrive through the RoomListener methods.
 * These parse the JSON with Gson, keep the online count and tab title in step, and pass UI work to
 * the main thread. A Handler sends a heartbeat ping every Time milliseconds; onResume starts it,
 * and back and destroy stop it. onBackPressed is the exit path: it records the leave time, logs
 * out or only closes the room connection depending on leaveState, and removes the activity after a
 * short delay, while onDestroy detaches the listener and releases the player.
 */
package com.garbezo.cch.training.live.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.fenvifen.live_chat_api.api.RoomClient;
import com.fenvifen.live_chat_api.api.RoomListener;
import com.fenvifen.live_chat_api.utils.LooperExecutor;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.activity.BaseActivity;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.course.activity.CourseDetailsActivity;
import com.garbezo.cch.training.listen.LoginMessageEvent;
import com.garbezo.cch.training.live.adapter.LiveChatMessageAdapter;
import com.garbezo.cch.training.live.adapter.LiveViewPagerAdapter;
import com.garbezo.cch.training.live.bean.CurrentOnlineBean;
import com.garbezo.cch.training.live.bean.LiveChatBean;
import com.garbezo.cch.training.live.bean.LiveLoginBean;
import com.garbezo.cch.training.live.fragment.CurrentOnlineFragment;
import com.garbezo.cch.training.live.fragment.OnlineChatFragment;
import com.garbezo.cch.training.net.RequestParamsUtils;
import com.garbezo.cch.training.utils.DateUtil;
import com.garbezo.cch.training.utils.LogManage;
import com.garbezo.cch.training.utils.ScreenUtils;
import com.garbezo.cch.training.video.CustomizeLiveControlVideo;
import com.garbezo.cch.training.video.CustomizeOrientationUtils;
import com.garbezo.cch.training.video.CustomizeVideoOptionBuilder;
import com.garbezo.cch.training.video.SampleListener;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LiveActivity extends BaseActivity implements RoomListener {

    private static final String TAG = "LiveActivity";

    /**
     * Static so other screens can reach the same connection through getRoomClient; onDestroy nulls
     * it so the next instance builds a fresh client with itself as listener.
     */
    private static RoomClient roomClient;
    /**
     * Created and started at most once while the field is null; this class never clears it, so
     * later instances hand the same executor to their new RoomClient.
     */
    private static LooperExecutor looperExecutor;
    @ViewInject(R.id.live_player)
    CustomizeLiveControlVideo customizeLiveControlVideo; //播放器

    @ViewInject(R.id.live_tab_layout)
    TabLayout live_tab_layout; //usage: Tabbar

    @ViewInject(R.id.live_content)
    ViewPager viewPager;

    @ViewInject(R.id.frame_layout)
    private FrameLayout frameLayout;

    private OnlineChatFragment onlineChatFragment; //在线讨论Fragment
    private CurrentOnlineFragment currentOnlineFragment; //当前在线Fragment

    private CustomizeVideoOptionBuilder customizeVideoOptionBuilder; //参数配置
    private CustomizeOrientationUtils customizeOrientationUtils;//屏幕旋转


    private LiveViewPagerAdapter liveViewPagerAdapter;
    private int userID, liveID;
    private String uuID, userName, userAvatarUrl,liveUrl, liveTitle;


    private boolean leaveState = true; //退出时是否注销直播间


    /**
     * Set outright from the server count in onRoomUserStatOnline, then moved by one on each join
     * or leave message; the value is shown in the second tab title.
     */
    private int roomOnlineNumber = 0;



    /**
     * Index order must match mFragmentList: title 0 goes with the chat fragment and title 1 with
     * the online list. The callbacks replace the array rather than edit it.
     */
    private String[] titles = {"在线讨论", "当前在线"};

    private Fragment[] mFragmentList = new Fragment[titles.length];

    /**
     * isPlay becomes true once the stream is prepared; onConfigurationChanged passes rotation to
     * the player only while isPlay is true and isPause is false.
     */
    private boolean isPause,isPlay;

    private SharedPreferences sharedPreferences;

    //直播间心跳间隔 20s
    private int Time = 20000;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_live);
    }

    /**
     * Returns null before the first instance has run initData and after onDestroy.
     */
    public static RoomClient getRoomClient() {
        return roomClient;
    }

    @Override
    protected void initData() {
        int screenWidth = ScreenUtils.getScreenWidth();
        // Keeps the player at a 16:9 box as wide as the screen; integer division truncates, so a
        // width of 1080 gives 1080*9/16 = 607.
        int screenHeight = screenWidth * 9 / 16;
        ViewGroup.LayoutParams params = customizeLiveControlVideo.getLayoutParams();
        params.height = screenHeight;
        params.width = screenWidth;
        customizeLiveControlVideo.setLayoutParams(params);



        // Registered here and unregistered in onDestroy, so onMessageEvent fires only while this
        // activity is alive.
        EventBus.getDefault().register(this);

        // Expects the launching intent to carry UUID, liveID, liveTheme and liveUrl; uuID is used
        // later as the key for the leave-time record.
        Bundle bundle = getIntent().getExtras();
        uuID = bundle.getString("UUID");
        liveID = bundle.getInt("liveID");
        liveTitle = bundle.getString("liveTheme");
        liveUrl = bundle.getString("liveUrl");


        sharedPreferences = App.getSharedPreferences();

        // Room calls receive these defaults (0 and empty strings) when no user is stored; onResume
        // reads the values again.
        userID = sharedPreferences.getInt("userID", 0);
        userName = sharedPreferences.getString("userNickName", "");
        userAvatarUrl = sharedPreferences.getString("userAvatar", "");

        LogManage.e(TAG,  " 直播地址 ："+liveUrl);



        // The executor is made first because the RoomClient below is built on it.
        if (looperExecutor == null) {
            synchronized (this) {
                if (looperExecutor == null) {
                    looperExecutor = new LooperExecutor();
                    looperExecutor.requestStart();
                }
            }
        }

        if (roomClient == null) {
            synchronized (this) {
                if (roomClient == null) {
                    // Passes this activity as the RoomListener, so the room callbacks below come
                    // from this client.
                    roomClient = new RoomClient(looperExecutor, this);
                }
            }
        }

        customizeLiveControlVideo.getTitleTextView().setVisibility(View.VISIBLE);

        customizeLiveControlVideo.getBackButton().setVisibility(View.VISIBLE);

        customizeLiveControlVideo.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        //旋转屏幕
        customizeOrientationUtils = new CustomizeOrientationUtils(this, customizeLiveControlVideo);
        //准备好之前不随重力旋转
        customizeOrientationUtils.setEnable(false);

        //参数配置
        customizeVideoOptionBuilder = new CustomizeVideoOptionBuilder();
        // The callback links playback to the rest of the screen: rotation and isPlay wait for
        // onPrepared, and leaving fullscreen returns the screen to portrait.
        customizeVideoOptionBuilder.setUrl(liveUrl)//视频url
                .setCacheWithPlay(false) //边播边缓存
                .setVideoTitle(liveTitle)
                .setIsTouchWiget(true) //非全屏下是否可滑动调整
                .setRotateViewAuto(false) //是否支持自动旋转屏幕
                .setLockLand(false) //自动旋转的全屏，锁定屏幕方向
                .setShowFullAnimation(false) //是否显示全屏动画
                .setNeedLockFull(true) //全屏动画是否锁定状态
                .setSeekRatio(1)
                .setVideoAllCallBack(new SampleListener() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        // Rotation is allowed only from this point. isPlay lets
                        // onConfigurationChanged forward rotations, and a play statistic is sent
                        // each time the stream is prepared.
                        customizeOrientationUtils.setEnable(true);
                        isPlay = true;
                        PlayStatistical(); //直播统计（播放）

                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        if (customizeOrientationUtils != null) {
                            customizeOrientationUtils.backToProtVideo();
                        }
                    }
                }).build(customizeLiveControlVideo);

        //开始播放
        customizeLiveControlVideo.startPlayLogic();

        onlineChatFragment = new OnlineChatFragment();
        onlineChatFragment.setLiveID(liveID);

        currentOnlineFragment = new CurrentOnlineFragment();
        currentOnlineFragment.setUserID(String.valueOf(userID));



        // Positions must line up with titles; changeFragment assumes the chat page is item 0.
        mFragmentList[0] = onlineChatFragment;
        mFragmentList[1] = currentOnlineFragment;

        liveViewPagerAdapter = new LiveViewPagerAdapter(getSupportFragmentManager(), titles, mFragmentList);

        viewPager.setAdapter(liveViewPagerAdapter);
        // Tab labels come from the adapter's titles, so refreshTabLayoutTitle changes them through
        // the adapter.
        live_tab_layout.setupWithViewPager(viewPager);



    }

    @Override
    protected void initListener() {

        //Play全屏按钮
        customizeLiveControlVideo.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                if(customizeOrientationUtils.getIsLand()!=1){
                    // When getIsLand() returns anything but 1, resolveByClick rotates first; the
                    // player then enters window fullscreen in the same click.
                    customizeOrientationUtils.resolveByClick();
                }

                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                customizeLiveControlVideo.startWindowFullscreen(LiveActivity.this, true, true);
            }
        });
        //锁屏时禁止随重力旋转
        customizeLiveControlVideo.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (customizeOrientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    customizeOrientationUtils.setEnable(!lock);
                }
            }
        });


        customizeLiveControlVideo.getLiveMore().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "点击了更多按钮", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In window fullscreen, back only leaves fullscreen.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();


        // Reached only when the player was not in window fullscreen. The leave time is formatted
        // from the current clock and stored under this room's uuID.
        CourseDetailsActivity.updateStatisticsLeaveTime(uuID, DateUtil.stampToDateHms(new Date().getTime())); //更新离开状态 Statistics 内的课程 离开时间
        // Stops the heartbeat so no ping runs against a client that is being logged out or closed.
        if (handler!=null)handler.removeCallbacks(runnable);
        // leaveState is false only after the remote-login dialog, so that path sends no logout
        // and only closes the socket.
        if (roomClient != null && leaveState) roomClient.logout(String.valueOf(userID), userName, userAvatarUrl);//执行注销直播操作
        else if (roomClient != null) roomClient.close();
        if (customizeOrientationUtils != null) customizeOrientationUtils.backToProtVideo();
        // Detaching the callbacks keeps onPrepared from sending statistics or re-enabling rotation
        // while the screen closes.
        customizeLiveControlVideo.setVideoAllCallBack(null);
        // After 500 ms the activity is taken off the App's list and the fade transition is
        // applied.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                App.app.removeActivity(LiveActivity.this);
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            }
        }, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (handler!=null){
            // Removing first keeps at most one heartbeat pending; the first ping goes out 20000 ms
            // after each resume.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, Time);
        }


        // Re-read so that pings and room calls use the latest stored user.
        userID = sharedPreferences.getInt("userID", 0);
        userName = sharedPreferences.getString("userNickName", "");
        userAvatarUrl = sharedPreferences.getString("userAvatar", "");

    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Done again here for the case where the activity ends without going through
        // onBackPressed.
        if (handler!=null) handler.removeCallbacks(runnable);
        if (roomClient != null){
            // Removing the listener and nulling the static field makes the next LiveActivity
            // create its own RoomClient.
            roomClient.removeListener(this);
            roomClient = null;
        }


        //销毁播发器
        customizeLiveControlVideo.release();
        if (customizeOrientationUtils != null) {
            customizeOrientationUtils.releaseListener(); //屏幕方向监听
        }

        EventBus.getDefault().unregister(this);


    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            // Before onPrepared, a configuration change reaches only the superclass.
            customizeLiveControlVideo.onConfigurationChanged(this, newConfig, customizeOrientationUtils);
        }
    }


    public void refreshTabLayoutTitle(String[] titles) {
        // Must run on the main thread after initData has created the adapter; every caller here
        // posts it through runOnUiThread.
        liveViewPagerAdapter.refresh(titles);
    }

    @Override
    public void onRoomLogin(JsonObject data) {
        LogManage.e(TAG, " 登入成功回调 " + data);
        final LiveLoginBean liveLoginBean = new Gson().fromJson(data, LiveLoginBean.class);
        // A false RESULT with any other reason is ignored; only the remote-login reason opens the
        // dialog.
        if (liveLoginBean.isRESULT()) {
            // On success, asks the room for its online users, using the current identity.
            roomClient.getRoomOnlineUser(String.valueOf(userID), userName, userAvatarUrl);

        } else {
            if ("您的账号在异地登陆".equals(liveLoginBean.getREASON())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(LiveActivity.this);
                        builder.setMessage(liveLoginBean.getREASON());
                        builder.setCancelable(false);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Clears all shared preferences except defaultOID and its icon
                                // URL. Those two are read first and written back after the clear,
                                // so the stored user and isLogin are removed.
                                String defaultOID = App.getSharedPreferences().getString("defaultOID", ""); //保存当前 defaultOID
                                String defaultOIDIconURL = App.getSharedPreferences().getString("defaultOID_icon_url", "");//保存当前 defaultOID ICON URL
                                App.getSharedPreferences().edit().clear().commit(); //清理 App.getSharedPreferences 的数据

                                App.getSharedPreferences().edit().putString("defaultOID", defaultOID).commit(); //重新保存 defaultOID
                                App.getSharedPreferences().edit().putString("defaultOID_icon_url", defaultOIDIconURL).commit(); //重新保存 defaultOID ICON URL
                                // Must be set before onBackPressed, which reads it to choose close
                                // over logout.
                                leaveState = false;
                                onBackPressed();

                            }
                        });
                        builder.create().show();
                    }
                });

            }
        }

    }

    @Override
    public void onRoomDisconnected(int code, String reason) {
        // Only logged; nothing reconnects and the UI does not change.
        Log.e(TAG, " 直播服务器断开连接 ");
    }

    @Override
    public void onRoomMessage(JsonObject data) {
        LogManage.e(TAG, " 收到群聊消息回调 " + data);
        final LiveChatBean liveChatBean = new Gson().fromJson(data, LiveChatBean.class);

        // Only a user joining or leaving changes the count; other types change nothing here.
        if (liveChatBean.getMSGTYPE() == LiveChatMessageAdapter.VALUE_MSGTYPE_SYS_IN) {
            // Example: with a count of 5, a join message gives 6 and the tab reads 当前在线(6); the
            // fragment receives the new user's room, id, name, avatar and time.
            roomOnlineNumber++;

            titles = new String[]{"在线讨论", "当前在线(" + roomOnlineNumber + ")"};

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshTabLayoutTitle(titles); //主线程刷新 tab
                    currentOnlineFragment.userLoginRoomSetData(liveChatBean.getLID(), liveChatBean.getUID(), liveChatBean.getUNAME(), liveChatBean.getUAVATAR(), liveChatBean.getMSGTIME()); //用户登入直播间 传入对应数据
                }
            })
            ;
        } else if (liveChatBean.getMSGTYPE() == LiveChatMessageAdapter.VALUE_MSGTYPE_SYS_OUT) {
            // The leaving user is removed from the list by id alone.
            roomOnlineNumber--;

            titles = new String[]{"在线讨论", "当前在线(" + roomOnlineNumber + ")"};

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshTabLayoutTitle(titles); //主线程刷新 tab
                    currentOnlineFragment.userLogoutRoomSetData(liveChatBean.getUID()); //用户离开直播间 传入对应数据
                }
            })
            ;

        }


    }


    @Override
    public void onRoomChatMessageHistory(JsonObject data) {

    }

    @Override
    public void onParticipantLogout(JsonObject data) {
        LogManage.e(TAG, " 用户退出直播间回调 " + data);
    }


    @Override
    public void onRoomUserStatOnline(JsonObject data) {
        LogManage.e(TAG, " 直播间在线人数及在线人员列表回调 " + data);
        final CurrentOnlineBean currentOnlineBean = new Gson().fromJson(data, CurrentOnlineBean.class);
        // Replaces the running count with the server's SCOUNT, so the counting done from join and
        // leave messages starts again from the server value.
        roomOnlineNumber = currentOnlineBean.getSCOUNT();

        titles = new String[]{"在线讨论", "当前在线" + "(" + roomOnlineNumber + ")"};

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshTabLayoutTitle(titles); //主线程刷新 tab
                // The fragment receives the whole online list from ONSTATS.
                currentOnlineFragment.joinRoomSetData(currentOnlineBean.getONSTATS());
            }
        })
        ;


    }


    //切换到在线讨论页并填入文本
    public void changeFragment(String text) {
        // Does nothing before initData has built the fragments; otherwise it switches to page 0
        // and puts the text into the chat input.
        if (onlineChatFragment != null) {
            viewPager.setCurrentItem(0);
            onlineChatFragment.editTextSetText(text);
        }
    }


    private void ping() {
        // When called from the heartbeat, any exception here is caught in the runnable. The
        // reschedule below still leaves exactly one pending post, because removeCallbacks drops
        // the post the runnable just added.
        roomClient.ping(String.valueOf(userID));
        if (handler!=null) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, Time);
        }

    }

    @Override
    public void addFragment(int containerViewId, Fragment fragment) {
        // Adds rather than replaces, so a second call with the same container stacks another
        // fragment on it.
        FragmentManager fm = getSupportFragmentManager();
        /**
         * 开启事务
         */
        FragmentTransaction transaction = fm.beginTransaction();
        // 向容器内加入Fragment
        transaction.add(containerViewId, fragment);
        // 提交事务
        transaction.commit();
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginMessageEvent message) {
        LogManage.e(TAG, "message is " + message.getMessage());
        // Runs on the main thread; the chat fragment reloads its comments with the flag false.
        onlineChatFragment.getCommentData(false);
    }


    /**
     * 直播统计（播放）
     */
    private void PlayStatistical() {
        LogManage.d(TAG, "PlayStatistical");
        // Params come from RequestParamsUtils.getInstance and are filled with the statistics body
        // before the post.
        RequestParams requestParams = RequestParamsUtils.getInstance();
        requestParams.setUri("https://api.example:9001/avctraining/system/statistics");

        // userId and oid are sent only when isLogin is stored as true; a play without login still
        // posts the device and type fields.
        if (App.getSharedPreferences().getBoolean("isLogin", false)) {
            requestParams.addBodyParameter("userId", String.valueOf(App.getSharedPreferences().getInt("userID", 0)));
            requestParams.addBodyParameter("oid", App.getSharedPreferences().getString("defaultOID", ""));
        }

        requestParams.addBodyParameter("uuid", ScreenUtils.getPhoneIMEI());
        requestParams.addBodyParameter("type", "3");
        requestParams.addBodyParameter("osType", "1");

        requestParams.addBodyParameter("uuid", "1");

        LogManage.e(TAG, " RequestParams : " + requestParams.toString());

        //  Post
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogManage.e(TAG, " onSuccess : " + result.toString());


                String msg = "";

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean isSuccess = (boolean) jsonObject.get("success");
                    LogManage.e(TAG, " " + isSuccess);
                    // resMsg becomes null when the server sends JSON null and its string
                    // otherwise; a JSONException from a missing key is printed and ignored.
                    msg = JSONObject.NULL.equals(jsonObject.get("resMsg")) ? null : jsonObject.getString("resMsg");

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });
    }

    //定时向直播间发送心跳
    Handler handler = new Handler();
    /**
     * Each run posts itself again before pinging, so an exception from ping, caught below, does
     * not stop the heartbeat. ping then swaps that post for one fresh post 20000 ms ahead.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {

                handler.postDelayed(this, Time);
                ping();

                LogManage.e(TAG, "do...");
            } catch (Exception e) {
                e.printStackTrace();
                LogManage.e(TAG, "exception...");
            }
        }
    };

}
