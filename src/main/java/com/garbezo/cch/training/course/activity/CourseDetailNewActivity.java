/*
 * Shows one course: a video player on top and the course fragments below, all built from an
 * asynchronous course-detail request. The answer decides the mode. A live course polls the live
 * status and opens LiveActivity. A recorded course picks an item from the catalog, a subscription
 * position or a stored play record, plays it from a finished Aria download or else from the
 * network, and moves on to the next video item when one ends. The fields VideoUrl, groupID,
 * VideoID and DbVideoID hold the current item. The catalog callbacks, play(), auto-advance and the
 * visit, play and subscription requests all read and write them. Leaving the screen closes the
 * visit record, saves the player state, and releases the player, the receiver and the EventBus
 * registration.
 */
package com.garbezo.cch.training.course.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.inf.AbsEntity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.FileUtils;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.activity.BaseActivity;
import com.garbezo.cch.training.activity.LoginActivity;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.course.adapter.DetailsViewPagerAdapter;
import com.garbezo.cch.training.course.bean.CourseDetails;
import com.garbezo.cch.training.course.fragment.CatalogFragment;
import com.garbezo.cch.training.course.fragment.CoursewareFragment;
import com.garbezo.cch.training.course.fragment.DetailsFragment;
import com.garbezo.cch.training.course.fragment.ExercisesFragment;
import com.garbezo.cch.training.db.CoursePlayRecord;
import com.garbezo.cch.training.db.DownloadHistory;
import com.garbezo.cch.training.db.VideoAndAudioRecord;
import com.garbezo.cch.training.listen.LoginMessageEvent;
import com.garbezo.cch.training.listener.CallBack;
import com.garbezo.cch.training.listener.CallBackUtils;
import com.garbezo.cch.training.live.activity.LiveActivity;
import com.garbezo.cch.training.net.BaseBean;
import com.garbezo.cch.training.net.OffLineUtils;
import com.garbezo.cch.training.net.RequestParamsUtils;
import com.garbezo.cch.training.utils.DateUtil;
import com.garbezo.cch.training.utils.LocationUtils;
import com.garbezo.cch.training.utils.LogManage;
import com.garbezo.cch.training.utils.NumberConversionUtil;
import com.garbezo.cch.training.utils.ScreenUtils;
import com.garbezo.cch.training.video.CustomizeControlVideo;
import com.garbezo.cch.training.video.CustomizeOrientationUtils;
import com.garbezo.cch.training.video.CustomizeVideoOptionBuilder;
import com.garbezo.cch.training.video.CustomizeVideoPlayer;
import com.garbezo.cch.training.video.SampleListener;
import com.garbezo.cch.training.voice.activity.AudioActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CourseDetailNewActivity extends BaseActivity implements DetailsFragment.CallBackValue, CatalogFragment.CallBackValue, CallBack, CourseDetailHost {
    private static final String TAG = "CourseDetailNewActivity";
    /**
     * Injected by xUtils. The same player view serves as the live-status overlay for live courses
     * and as the video player for recorded ones.
     */
    @ViewInject(R.id.detail_player)
    CustomizeControlVideo customizeControlVideo;
    private CustomizeOrientationUtils customizeOrientationUtils;
    private CourseDetails courseDetails;
    /**
     * Replaced by the menu list from each successful detail response, then walked to create one
     * fragment per known menu type.
     */
    private List<CourseDetails.CourseMenuBean> courseMenuBeanList = new ArrayList<>();
    /**
     * Menu names from the detail response. Each successful response appends to this list.
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();
    @ViewInject(R.id.course_details_frameLayout)
    private FrameLayout courseDetailsFrameLayout;
    @ViewInject(R.id.course_catalog_frameLayout)
    private FrameLayout courseCatalogFrameLayout;
    private DetailsFragment detailsFragment;
    private CatalogFragment catalogFragment;
    private CoursewareFragment coursewareFragment;
    private ExercisesFragment exercisesFragment;
    /**
     * Read from the launch extras. The login relaunch passes on the tab position carried by the
     * broadcast instead.
     */
    private String tabLayoutPosition;
    int courseID;
    String courseTitle;
    String courseLecturerNames;
    private CustomizeVideoOptionBuilder customizeVideoOptionBuilder;
    private DetailsViewPagerAdapter detailsViewPagerAdapter;
    /**
     * URL of the current item. It stays null until SetDefaultVideoUrl or a catalog pick sets it.
     * play() only highlights a catalog row when it is non-null.
     */
    private String VideoUrl = null;
    private String coursewareUrl;
    String courseCover;
    private String warehouse;
    /**
     * Chapter id of the current item. The flat catalog layout sets it to 0. An unfinished progress
     * update sends it as the chapter.
     */
    private int groupID = 0;
    /**
     * Id of the current item. getVideoUrl searches for it to find the next item, and
     * updateApplyCourse reports it.
     */
    private int VideoID = 0;
    /**
     * True until the first play() timer fires after 2 seconds. While it is true, play() highlights
     * the selected catalog row.
     */
    private boolean catalogItemState = true;
    /**
     * String form of VideoID for the item that was actually started. It is the key for saved
     * player state and for App's player video id, and it stays null until play() or SendVideoUrl
     * runs.
     */
    private String DbVideoID;
    int fold;
    int isAutoPlayID;
    /**
     * Starts from the launch extras. A detail response with liveFlag 1 sets it to 2, which turns
     * the screen into live mode.
     */
    int detailsType = 0;// 2 直播课程
    int liveID;
    String liveTheme;
    String liveLecturer;
    long liveBeginTime;
    long liveEndTime;
    String liveUrl;
    int liveStatus;
    /**
     * Set by LiveState: true for statuses 1 and 4, false for status 0.
     */
    boolean isLive;
    boolean isAutoPlay = false;
    /**
     * Becomes true once the detail response carries a successful subscription. It gates the resume
     * position in SetDefaultVideoUrl and the progress updates on completion and on back.
     */
    private boolean isSubscribe = false;
    private String exerciseFlag;
    /**
     * Catalog group and child indices of the current item, handed to CatalogFragment for
     * highlighting.
     */
    private int selectedGroupPosition;
    private int selectedChildPosition;
    CallBackUtils callBackUtils = new CallBackUtils();
    /**
     * Taken from LocationUtils in initData and possibly null. When set, each visit record carries
     * coordinates and an address.
     */
    private Location location;
    /**
     * True between the courseware fullscreen broadcasts. While it is true, back asks
     * CoursewareFragment to leave fullscreen instead of leaving the screen.
     */
    private boolean fullScreenBackPressed = false;
    /**
     * Registered for three actions in initData and unregistered in onDestroy.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After a login, this screen is removed from App's list and a fresh copy is started
            // with the same course, so the detail request runs again with the user id.
            if ("jason.broadcast.action".equals(intent.getAction())) {
                LogManage.e(TAG, " 视频界面登录成功的广播 " + liveFlag);
                App.app.removeActivity(CourseDetailNewActivity.this);
                Intent detailsIntent = new Intent(CourseDetailNewActivity.this, CourseDetailNewActivity.class);
                detailsIntent.putExtra("courseID", courseID);
                detailsIntent.putExtra("courseCover", courseCover);
                detailsIntent.putExtra("tabLayoutPosition", intent.getStringExtra("tabLayoutPosition"));
                // liveFlag 0 copies only detailsType. liveFlag 1 also copies every live field so
                // the new screen skips nothing. Any other value copies only the course id, the
                // cover and the tab position.
                if (liveFlag == 0) {
                    detailsIntent.putExtra("detailsType", detailsType);
                } else if (liveFlag == 1) {
                    detailsIntent.putExtra("detailsType", detailsType);
                    detailsIntent.putExtra("liveID", liveID);
                    detailsIntent.putExtra("liveTheme", liveTheme);
                    detailsIntent.putExtra("liveLecturer", liveLecturer);
                    detailsIntent.putExtra("liveBeginTime", liveBeginTime);
                    detailsIntent.putExtra("liveEndTime", liveEndTime);
                    detailsIntent.putExtra("liveUrl", liveUrl);
                    detailsIntent.putExtra("liveStatus", liveStatus);
                }
                startActivity(detailsIntent);
            } else if ("CourseWareFullScreen".equals(intent.getAction())) {
                LogManage.e(TAG, " 界面全屏 控件隐藏 ");
                customizeControlVideo.setVisibility(View.GONE);
                nestedScrollview.setVisibility(View.GONE);
                customizeOrientationUtils.setEnable(false);
                fullScreenBackPressed = true;
            } else if ("ExitCourseWareFullScreen".equals(intent.getAction())) {
                LogManage.e(TAG, " 退出界面 控件显示 ");
                customizeControlVideo.setVisibility(View.VISIBLE);
                nestedScrollview.setVisibility(View.VISIBLE);
                // Rotation comes back only after a video has been prepared. This matches
                // onPrepared, which is the first place that enables it.
                if (isPlay) {
                    customizeOrientationUtils.setEnable(true);
                }
                fullScreenBackPressed = false;
            }
        }
    };
    private int TIME = 2000;
    /**
     * Live polling: the runnable reposts itself before calling LiveState, so an exception in
     * LiveState does not stop the loop. LiveState removes that post and reposts for statuses 0, 1
     * and 4, and leaves none for status 2. So at most one tick is pending, and polling ends once
     * the session is over. Each tick also asks the server for the status, which the next tick
     * shows. TIME is the period in milliseconds.
     */
    Handler handler = new Handler();
    //定时刷新直播状态
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                handler.postDelayed(this, TIME);
                getLiveStatus();
                LiveState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Set true in onPrepared. With isPause it decides whether onConfigurationChanged hands
     * rotation to the player.
     */
    private boolean isPlay;
    /**
     * True between onPause and onResume, so rotation is ignored while the screen is in the
     * background.
     */
    private boolean isPause;
    /**
     * Read from the launch extras. It chooses which extras the login relaunch copies.
     */
    private int liveFlag;
    @ViewInject(R.id.nested_scrollview)
    private NestedScrollView nestedScrollview;
    private boolean isApplySuccessful = false;

    @Override
    protected void initView() {
        // The EventBus registration is matched by the unregister in onDestroy and delivers
        // LoginMessageEvent to onMessageEvent.
        setContentView(R.layout.activity_course_detail_new);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        // The player is sized to the screen width at 16:9. For example, a width of 1080 gives 1080
        // * 9 / 16 = 607 after integer division.
        int width = ScreenUtils.getScreenWidth();
        int height = (width * 9) / 16;
        ViewGroup.LayoutParams layoutParams = customizeControlVideo.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        customizeControlVideo.setLayoutParams(layoutParams);
        // Missing int extras read as 0, so an intent without liveFlag or detailsType opens an
        // ordinary course.
        Bundle bundle = getIntent().getExtras();
        courseID = bundle.getInt("courseID");
        liveFlag = bundle.getInt("liveFlag");
        detailsType = bundle.getInt("detailsType");
        tabLayoutPosition = bundle.getString("tabLayoutPosition");
        // The live fields are read from the extras only in live mode. Otherwise they wait for the
        // detail response.
        if (detailsType == 2) {
            liveID = bundle.getInt("liveID");
            liveTheme = bundle.getString("liveTheme");
            liveLecturer = bundle.getString("liveLecturer");
            liveBeginTime = bundle.getLong("liveBeginTime");
            liveEndTime = bundle.getLong("liveEndTime");
            liveUrl = bundle.getString("liveUrl");
            liveStatus = bundle.getInt("liveStatus");
        }
        // A random UUID with its dashes removed: 32 hexadecimal characters. It keys this visit in
        // addStatistics and updateStatisticsLeaveTime, and LiveActivity receives it.
        uuID = UUID.randomUUID().toString().replaceAll("-", "");
        // The id of the item to auto-play is read only when auto-play was asked for.
        // SetDefaultVideoUrl later uses it.
        isAutoPlay = bundle.getBoolean("isAutoPlayVideo", false);
        if (isAutoPlay) {
            isAutoPlayID = bundle.getInt("videoAutoPlayID");
        }
        try {
            // These two reads only log the stored play records. No field changes.
            List<CoursePlayRecord> coursePlayRecordList = App.getDbManager().findAll(CoursePlayRecord.class);
            if (coursePlayRecordList != null) {
                for (int i = 0; i < coursePlayRecordList.size(); i++) {
                    LogManage.e(TAG, "  CoursePlayRecord VideoID " + coursePlayRecordList.get(i).getVideoID());
                    LogManage.e(TAG, " CoursePlayRecord Position " + coursePlayRecordList.get(i).getCourseCurrentPosition());
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        try {
            List<VideoAndAudioRecord> videoAndAudioRecordList = App.getDbManager().findAll(VideoAndAudioRecord.class);
            if (videoAndAudioRecordList != null) {
                for (int i = 0; i < videoAndAudioRecordList.size(); i++) {
                    LogManage.e(TAG, "  VideoAndAudioRecord CourseID " + videoAndAudioRecordList.get(i).getCourseID());
                    LogManage.e(TAG, " VideoAndAudioRecord RecordID " + videoAndAudioRecordList.get(i).getRecordID());
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Asynchronous. courseDetails and everything built from it stay unset until the answer
        // arrives on the callback.
        getCourseDetailsMessage();
        location = LocationUtils.getInstance(CourseDetailNewActivity.this).showLocation();
        // In live mode the start controls are enabled and the overlay is drawn from the extras at
        // once. Otherwise the controls stay disabled until SetDefaultVideoUrl supplies a URL, and
        // the visit is recorded now. A live visit is recorded only when LiveActivity opens.
        if (detailsType == 2) {
            customizeControlVideo.getStart_rl().setEnabled(true);
            customizeControlVideo.getStartButton().setEnabled(true);
            LiveState();
        } else {
            customizeControlVideo.getStart_rl().setEnabled(false);
            customizeControlVideo.getStartButton().setEnabled(false);
            addStat();
        }
        //隐藏title
        customizeControlVideo.getTitleTextView().setVisibility(View.GONE);
        //设置返回键
        customizeControlVideo.getBackButton().setVisibility(View.VISIBLE);
        //设置返回按键功能
        customizeControlVideo.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //设置旋转
        customizeOrientationUtils = new CustomizeOrientationUtils(this, customizeControlVideo);
        //设置全屏按键功能
        customizeOrientationUtils.setEnable(false);
        if (customizeControlVideo.getFullscreenButton() != null) {
            customizeControlVideo.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getIsLand() == 1 is treated as already landscape. In that case only the
                    // window fullscreen starts, without another rotation.
                    if (customizeOrientationUtils.getIsLand() != 1) {
                        //直接横屏
                        customizeOrientationUtils.resolveByClick();
                    }
                    //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                    customizeControlVideo.startWindowFullscreen(CourseDetailNewActivity.this, true, true);
                }
            });
        }
        // The three actions match the branches of broadcastReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jason.broadcast.action");
        intentFilter.addAction("CourseWareFullScreen");
        intentFilter.addAction("ExitCourseWareFullScreen");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void initListener() {
        // Makes this activity the CallBack target, so videoPause is reached when audio starts.
        callBackUtils.setmCallBack(this);
        customizeVideoOptionBuilder = new CustomizeVideoOptionBuilder();
        // The builder is reused for every item. FileDownload sets the URL and builds it onto the
        // player each time, and these options carry over.
        customizeVideoOptionBuilder
                .setCacheWithPlay(false)
                .setCachePath(new File(FileUtils.getPath()))
                .setVideoTitle(" ")
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setSeekRatio(1)
                .setVideoAllCallBack(new SampleListener() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        //开始播放了才能旋转和全屏
                        customizeOrientationUtils.setEnable(true);
                        // Once prepared, the receiver's exit-fullscreen branch and
                        // onConfigurationChanged may rotate the video.
                        isPlay = true;
                        LogManage.e(TAG, "onPrepared 播放视频 url " + url + " 视频加载成功 开始播放 课程ID " + courseID + " 资源ID" + DbVideoID);
                        try {
                            // The course record is saved under the started item only when one was
                            // started through play() or SendVideoUrl.
                            if (DbVideoID != null) {
                                customizeControlVideo.saveCourseRecord(String.valueOf(courseID), DbVideoID);
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // A play-statistics request goes out on every prepare, including
                        // auto-advanced items.
                        PlayStatistical();
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        // Leaving fullscreen also returns the screen to portrait.
                        if (customizeOrientationUtils != null) {
                            customizeOrientationUtils.backToProtVideo();
                        }
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        LogManage.e(TAG, " 当前为全屏播放 ");
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                        //视频播放完成
                        LogManage.e(TAG, "onAutoComplete  视频播放完成监听 当前屏幕状态 === " + customizeOrientationUtils.getIsLand());
                        // Landscape goes back to portrait first, so the next item starts in the
                        // normal layout.
                        if (customizeOrientationUtils.getIsLand() == 1) {
                            //直接竖屏
                            customizeOrientationUtils.resolveByClick();
                        }

                        // A subscribed user's finished item is reported as complete (progress 1)
                        // and ticked in the catalog before the next item is looked up, while
                        // VideoID still names the finished item.
                        if (isSubscribe) {
                            updateApplyCourse(true);
                            catalogFragment.markLearned(String.valueOf(VideoID));
                            LogManage.e(TAG, "onAutoComplete VideoID " + VideoID);
                        }
                        // The current speed is copied into the builder, so the next item plays at
                        // the same rate.
                        customizeVideoOptionBuilder.setSpeed(customizeControlVideo.getSpeed());
                        // Saved before getVideoUrl can switch DbVideoID to the next item through
                        // SendVideoUrl, so the state goes under the finished item.
                        try {
                            customizeControlVideo.savePlayerState(DbVideoID);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // Starts the next video item through SendVideoUrl. If none follows,
                        // playback stops here.
                        getVideoUrl();
                    }
                }).setLockClickListener(new LockClickListener() {
            // Locking the player disables rotation and unlocking enables it again, together with
            // onConfigurationChanged.
            @Override
            public void onClick(View view, boolean lock) {
                if (customizeOrientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    customizeOrientationUtils.setEnable(!lock);
                }
            }
        });
        // Only recorded courses get these play listeners. In live mode LiveState installs its own.
        // Each control ignores taps that come within 1500 ms of the last accepted one.
        if (detailsType != 2) {
            customizeControlVideo.getStart_rl().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isCanTouch(1500)) {
                        play();
                    }
                }
            });
            customizeControlVideo.getmSmallStartButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isCanTouch(1500)) {
                        play();
                    }
                }

            });
            customizeControlVideo.getStartButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isCanTouch(1500)) {
                        play();
                    }
                }
            });
        }
        // Both audio controls open AudioActivity, with a 2000 ms debounce.
        customizeControlVideo.getPlay_audio_iv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanTouch(2000)) {
                    EnterIntoAudioActicty();
                }
            }
        });
        customizeControlVideo.getPlay_audio_rl().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanTouch(2000)) {
                    EnterIntoAudioActicty();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Courseware fullscreen: back only toggles the courseware fragment and the screen stays.
        if (fullScreenBackPressed) {
            if (coursewareFragment != null) {
                coursewareFragment.setFullScreenIconState();
            }
        } else {
            if (customizeOrientationUtils != null) {
                // Back always tries to return to portrait before the other leave steps.
                customizeOrientationUtils.backToProtVideo();
            }
            // When the video is in window fullscreen, back only leaves fullscreen, before any of
            // the leave steps below run.
            if (GSYVideoManager.backFromWindowFull(this)) {
                return;
            }
            // Recorded courses only: an unfinished progress update sends the chapter and section
            // of the current item.
            if (detailsType != 2) {
                // An untouched video, still in the player's normal state, sends no progress
                // update.
                if (customizeControlVideo.getCurrentState() != customizeControlVideo.CURRENT_STATE_NORMAL) {
                    if (isSubscribe) {
                        updateApplyCourse(false);
                    }
                }
            }
            // Live mode stops the status polling. Recorded mode closes the visit with the current
            // time as its leave time.
            if (detailsType == 2) {
                if (handler != null) {
                    handler.removeCallbacks(runnable);
                }
            } else {
                updateStatisticsLeaveTime(uuID, DateUtil.stampToDateHms(new Date().getTime()));
            }
            // Player callbacks are removed first, so a completion or prepare during teardown
            // cannot start the next item or send statistics.
            customizeControlVideo.setVideoAllCallBack(null);
            // The removal from App's list waits 500 ms. By then super.onBackPressed below has
            // started finishing the screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    App.app.removeActivity(CourseDetailNewActivity.this);
                    overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                }
            }, 500);
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player that is actually on screen is paused: the fullscreen window player when one
        // exists. An already paused video is left alone.
        if (customizeControlVideo.isInPlayingState()) {
            if (customizeControlVideo.getCurrentState() != customizeControlVideo.CURRENT_STATE_PAUSE) {
                LogManage.e(TAG, "onPause 暂停视频");
                getCurPlay().onVideoPause();
            }
        }
        isPause = true;
        // Polling stops while the screen is hidden. onResume restarts it.
        if (detailsType == 2) {
            if (handler != null) {
                handler.removeCallbacks(runnable);
            }
        }
    }

    /**
     * Returns the fullscreen window player while one exists, otherwise the embedded player.
     */
    private CustomizeVideoPlayer getCurPlay() {
        if (customizeControlVideo.getFullWindowPlayer() != null) {
            return customizeControlVideo.getFullWindowPlayer();
        }
        return customizeControlVideo;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
        // The pending tick is removed before reposting, so only one poll is ever scheduled.
        if (detailsType == 2) {
            if (handler != null) {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, TIME);
            }
        }
        // The label shows playing for any playing audio, whatever its course. SetAudioIconState
        // checks the course as well.
        if (getPlayService() != null) {
            if (getPlayService().isPlaying()) {
                customizeControlVideo.getPlay_audio_tv().setText("正在播放");
            } else {
                customizeControlVideo.getPlay_audio_tv().setText("播放音频");
            }
            // When the audio service holds an item and the video is idle, the resume hint points
            // at the audio item's position.
            if (getPlayService().isPausing() || getPlayService().isPlaying()) {
                LogManage.e(TAG, " onResume CurrentState" + customizeControlVideo.getCurrentState());
                if (!customizeControlVideo.isInPlayingState()) {
                    idPosition(String.valueOf(getPlayService().getPlayingMusic().getAudioID()));
                }
            }
        } else {
            customizeControlVideo.getPlay_audio_tv().setText("播放音频");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The stopped item's position is saved under DbVideoID. Nothing is saved when no item
            // was started.
            if (DbVideoID != null) {
                customizeControlVideo.savePlayerState(DbVideoID);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        // The player is released before the orientation listener, the location listener, App's
        // player id, the receiver and EventBus are cleared.
        customizeControlVideo.release();
        if (customizeOrientationUtils != null) {
            customizeOrientationUtils.releaseListener();
        }
        if (location != null) {
            LocationUtils.getInstance(this).removeLocationUpdatesListener();
        }
        App.app.setPlayerVideoID(null);
        unregisterReceiver(broadcastReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            customizeControlVideo.onConfigurationChanged(this, newConfig, customizeOrientationUtils, true, true);
        }
    }

    /**
     * Chooses the item the start button will play. A subscription with a stored chapter position
     * uses that position. Otherwise the fragment's defaults are used, and for users without a
     * subscription a stored play record may replace them.
     */
    @Override
    public void SetDefaultVideoUrl(String Url, int mGroupID, int mVideoID) {
        if (isSubscribe) {
            if (courseDetails.getSubscribe().getChapterPostion() != 0) {
                // The subscription positions are 1-based. For example, chapter 2, section 3
                // selects resList index 1 and, inside it, index 2.
                VideoUrl = courseDetails.getCourseChapter().getResList().get(courseDetails.getSubscribe().getChapterPostion() - 1).getResList().get(courseDetails.getSubscribe().getSectionPostion() - 1).getUrl();
                groupID = courseDetails.getCourseChapter().getResList().get(courseDetails.getSubscribe().getChapterPostion() - 1).getId();
                VideoID = courseDetails.getCourseChapter().getResList().get(courseDetails.getSubscribe().getChapterPostion() - 1).getResList().get(courseDetails.getSubscribe().getSectionPostion() - 1).getId();
                selectedGroupPosition = courseDetails.getSubscribe().getChapterPostion() - 1;
                selectedChildPosition = courseDetails.getSubscribe().getSectionPostion() - 1;
            } else {
                VideoUrl = Url;
                groupID = mGroupID;
                VideoID = mVideoID;
                selectedGroupPosition = detailsFragment.getDefaultGroupPosition();
                selectedChildPosition = detailsFragment.getDefaultChildPosition();
            }
        } else {
            VideoUrl = Url;
            groupID = mGroupID;
            VideoID = mVideoID;
            selectedGroupPosition = detailsFragment.getDefaultGroupPosition();
            selectedChildPosition = detailsFragment.getDefaultChildPosition();
            // Users without a subscription resume from the local video and audio records of this
            // course, if any exist.
            try {
                SearchDBFindAll(true);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // A known URL builds the player, from the local file when one is downloaded, and unlocks
        // the start controls.
        if (VideoUrl != null) {
            FileDownload(VideoUrl);
            customizeControlVideo.getStart_rl().setEnabled(true);
            customizeControlVideo.getStartButton().setEnabled(true);
        }
        if (isAutoPlay) {
            // Auto-play waits one second, selects and builds the requested item, and then starts
            // it through play().
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SearchVideoPosition(String.valueOf(isAutoPlayID), false);
                    play();
                }
            }, 1000);
        }
    }

    @Override
    public void SendVideoUrl(String url, int mGroupID, int mVideoID) {
        // Called when a catalog item is picked and by auto-advance. A null URL is ignored.
        if (url != null) {
            LogManage.e(TAG, " 点击目录播放资源 VideoURL" + url + " GroupID " + mGroupID + "VideoID" + mVideoID);
            // Playing audio of this course is paused and audio of any other course is stopped, so
            // only one source sounds.
            if (getPlayService() != null && getPlayService().isPlaying()) {
                if (String.valueOf(courseID).equals(getPlayService().getPlayingMusic().getCouserID())) {
                    getPlayService().pause();
                } else {
                    getPlayService().stop();
                }
            }
            VideoUrl = url;
            groupID = mGroupID;
            // The outgoing item's position is saved under its own id before DbVideoID moves to the
            // new item.
            if (DbVideoID != null) {
                try {
                    customizeControlVideo.savePlayerState(DbVideoID);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            VideoID = mVideoID;
            DbVideoID = String.valueOf(VideoID);
            App.app.setPlayerVideoID(DbVideoID);
            // Hides the live overlay and the player's restart view before the new item loads.
            handleLiveStateHint();
            customizeControlVideo.clearRestartView();
            playVideo(VideoUrl);
        }
    }

    /**
     * Hides the overlays, releases the current video, rebuilds with the same speed and the new
     * URL. One second later it seeks to the stored position and asks the server, whose success
     * answer starts playback.
     */
    private void playVideo(String Url) {
        customizeControlVideo.clearThumbImageView();
        customizeControlVideo.getSubscribe_course_ll().setVisibility(View.GONE);
        customizeControlVideo.getPlay_audio_rl().setVisibility(View.GONE);
        customizeControlVideo.getPlay_audio_tv().setVisibility(View.GONE);
        customizeControlVideo.getVideo_player_net_work_rl().setVisibility(View.GONE);
        customizeControlVideo.release();
        customizeVideoOptionBuilder.setSpeed(customizeControlVideo.getSpeed());
        FileDownload(Url);
        customizeControlVideo.postDelayed(new Runnable() {
            @Override
            public void run() {
                customizeControlVideo.playSeekOnStartPosition(DbVideoID);
                isPlay(false);
            }
        }, 1000);
    }

    /**
     * 添加课程统计
     */
    public void addStat() {
        // Records a visit for this screen's uuID without a chapter. addStatistics runs on a new
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                addStatistics(uuID, false, null);
            }
        }).start();
    }

    /**
     * 判断是否能播放视频
     */
    public boolean isPlay(boolean isEnterLive) {
        // The return value is always true; the real answer arrives asynchronously. On success a
        // live course opens LiveActivity and an ordinary one starts the video. On a failed answer
        // the start controls come back and the offline dialog shows. Network errors and
        // cancellations do nothing, so the video simply does not start.
        RequestParams params = RequestParamsUtils.getInstance();
        params.setUri("https://training.example:9001/avctraining/course/play");
        LogManage.e(TAG, " RequestParams " + params.toString());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                BaseBean baseBean = new Gson().fromJson(s, BaseBean.class);
                // An answer that fails to parse counts as a failure, the same as an unsuccessful
                // one.
                if (baseBean != null && baseBean.isSuccess()) {
                    if (isEnterLive) {
                        enterLiveActivity();
                    } else {
                        customizeControlVideo.clickStartIcon();
                    }
                } else {
                    if (!isEnterLive) {
                        customizeControlVideo.release();
                        customizeControlVideo.getStart_rl().setVisibility(View.VISIBLE);
                        customizeControlVideo.getStartButton().setVisibility(View.VISIBLE);
                    }
                    OffLineUtils offLineUtils = new OffLineUtils(CourseDetailNewActivity.this, CourseDetailNewActivity.this);
                    offLineUtils.setCancle(true);
                    offLineUtils.showDialog();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
        return true;
    }

    /**
     * 播放视频
     */
    private void play() {
        // Starts the selected item: it may first re-select from the local records, stops competing
        // audio, seeks to the saved position, and leaves the final start to the server check in
        // isPlay.
        customizeControlVideo.clearThumbImageView();
        // When the audio service holds an item, SearchDBFindAll(false) may switch the selection to
        // this course's recorded item and rebuild the player for it.
        if (getPlayService() != null && (getPlayService().isPlaying() || getPlayService().isPausing())) {
            try {
                SearchDBFindAll(false);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // The start controls stay disabled for 2 seconds. Together with isCanTouch this blocks
        // repeated starts.
        customizeControlVideo.getStart_rl().setEnabled(false);
        customizeControlVideo.getStartButton().setEnabled(false);
        if (VideoUrl != null) {
            // Only the first play() highlights the catalog row, because the timer below clears
            // catalogItemState.
            if (catalogItemState) {
                if (catalogFragment != null) {
                    catalogFragment.setDefaultGroupItemColor(selectedGroupPosition, selectedChildPosition);
                    LogManage.e(TAG, "play() selectedGroupPosition " + selectedGroupPosition + " selectedChildPosition " + selectedChildPosition);
                }
            }
        }
        if (getPlayService() != null) {
            if (getPlayService().isPlaying()) {
                if (String.valueOf(courseID).equals(getPlayService().getPlayingMusic().getCouserID())) {
                    getPlayService().pause();
                } else {
                    getPlayService().stop();
                }
            }
        }
        // The seek target comes from the record saved under VideoID. DbVideoID is then set to the
        // same id, so saves and prepare callbacks use it.
        customizeControlVideo.playSeekOnStartPosition(String.valueOf(VideoID));
        isPlay(false);
        DbVideoID = String.valueOf(VideoID);
        App.app.setPlayerVideoID(DbVideoID);
        customizeControlVideo.getPlay_audio_rl().setVisibility(View.GONE);
        customizeControlVideo.getPlay_audio_tv().setVisibility(View.GONE);
        customizeControlVideo.getSubscribe_course_ll().setVisibility(View.GONE);
        // After 2 seconds the controls unlock and first-play highlighting ends.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                catalogItemState = false;
                customizeControlVideo.getStart_rl().setEnabled(true);
                customizeControlVideo.getStartButton().setEnabled(true);
            }
        }, 2000);
    }


    /**
     * 查询数据库获取之前播放视频record
     */
    private void SearchDBFindAll(boolean play) throws DbException {
        // Looks for stored video and audio records of this course. A record of another item calls
        // SearchVideoPosition, which moves the selection there. With play true only the fields
        // change. With play false the catalog is highlighted and the player is rebuilt too.
        List<VideoAndAudioRecord> videoAndAudioRecords = App.getDbManager().findAll(VideoAndAudioRecord.class);
        if (videoAndAudioRecords == null) {
            if (play) {
                VideoUrl = VideoUrl;
                groupID = groupID;
                VideoID = VideoID;
                selectedGroupPosition = detailsFragment.getDefaultGroupPosition();
                selectedChildPosition = detailsFragment.getDefaultChildPosition();
            }
        } else {
            // Stays true when no record of this course moved the selection. In that case the
            // fragment's default positions are used.
            boolean isSearch = true;
            for (int i = 0; i < videoAndAudioRecords.size(); i++) {
                if (String.valueOf(courseID).equals(videoAndAudioRecords.get(i).getCourseID())) {
                    if (String.valueOf(VideoID).equals(videoAndAudioRecords.get(i).getRecordID())) {
                        if (play) {
                            VideoUrl = VideoUrl;
                            groupID = groupID;
                            VideoID = VideoID;
                            selectedGroupPosition = detailsFragment.getDefaultGroupPosition();
                            selectedChildPosition = detailsFragment.getDefaultChildPosition();
                            isSearch = false;
                        }
                    } else {
                        // Each record of this course that names a different item calls the lookup,
                        // so with several such records the last one read decides the selection.
                        SearchVideoPosition(videoAndAudioRecords.get(i).getRecordID(), play);
                        isSearch = false;
                    }
                }
            }
            if (isSearch && play) {
                VideoUrl = VideoUrl;
                groupID = groupID;
                VideoID = VideoID;
                selectedGroupPosition = detailsFragment.getDefaultGroupPosition();
                selectedChildPosition = detailsFragment.getDefaultChildPosition();
            }
        }
    }

    /**
     * 根据VideoID获取资源路径 视频
     */
    private void SearchVideoPosition(String ID, boolean play) {
        // Finds the item with this id and makes it current. The positions start at 0, so an id
        // that is not found falls back to the first group, or its first child. Integer.valueOf
        // throws on a non-numeric id.
        int groupPosition = 0;
        int childPosition = 0;
        List<CourseDetails.CourseChapterBean.ResListBeanX> resListBeanXES = courseDetails.getCourseChapter().getResList();
        // A fold value other than 0 means a flat catalog, in which each top-level entry is itself
        // an item with its own URL.
        if (courseDetails.getFold() != 0) {
            for (int s = 0; s < resListBeanXES.size(); s++) {
                if (Integer.valueOf(ID) == resListBeanXES.get(s).getId()) {
                    groupPosition = s;
                    break;
                }
            }
            for (int j = 0; j < resListBeanXES.size(); j++) {
                // Only the found entry is used, and only when it has a URL. Otherwise the
                // selection does not change.
                if (j == groupPosition) {
                    if (resListBeanXES.get(j).getUrl() != null) {
                        if (!play) {
                            catalogFragment.setGroupState(j);
                            LogManage.e(TAG, "SearchVideoPosition j " + j);
                        }
                        VideoUrl = resListBeanXES.get(j).getUrl();
                        // Flat items have no chapter, so groupID is 0.
                        groupID = 0;
                        VideoID = resListBeanXES.get(j).getId();
                        selectedGroupPosition = j;
                        selectedChildPosition = detailsFragment.getDefaultChildPosition();
                        // When not called for an immediate play, the controls are unlocked and the
                        // player is built for the item here.
                        if (!play) {
                            if (VideoUrl != null) {
                                customizeControlVideo.getStart_rl().setEnabled(true);
                                customizeControlVideo.getStartButton().setEnabled(true);
                                FileDownload(VideoUrl);
                            }
                        }
                        break;
                    }
                }
            }
        } else {
            // Nested layout: the id is looked up among the children of each chapter.
            for (int i = 0; i < resListBeanXES.size(); i++) {
                List<CourseDetails.CourseChapterBean.ResListBeanX.ResListBean> resListBeans = resListBeanXES.get(i).getResList();
                for (int j = 0; resListBeans != null && j < resListBeans.size(); j++) {
                    if (Integer.valueOf(ID) == resListBeans.get(j).getId()) {
                        groupPosition = i;
                        childPosition = j;
                        break;
                    }
                }
            }
            for (int k = 0; k < resListBeanXES.size(); k++) {
                if (k == groupPosition) {
                    if (resListBeanXES.get(k).getResList() != null) {
                        for (int l = 0; l < resListBeanXES.get(k).getResList().size(); l++) {
                            if (l == childPosition) {
                                if (resListBeanXES.get(k).getResList().get(l).getUrl() != null) {
                                    // Only children of type 3 with a URL become the current item
                                    // here.
                                    if (resListBeanXES.get(k).getResList().get(l).getType() == 3) {
                                        if (!play) {
                                            catalogFragment.setDefaultGroupItemColor(k, l);
                                            LogManage.e(TAG, "SearchVideoPosition i " + k + " j " + l);
                                        }
                                        VideoUrl = resListBeanXES.get(k).getResList().get(l).getUrl();
                                        groupID = resListBeanXES.get(k).getId();
                                        VideoID = resListBeanXES.get(k).getResList().get(l).getId();
                                        selectedGroupPosition = k;
                                        selectedChildPosition = l;
                                        if (!play){
                                            if (VideoUrl != null){
                                                customizeControlVideo.getStart_rl().setEnabled(true);
                                                customizeControlVideo.getStartButton().setEnabled(true);
                                                FileDownload(VideoUrl);
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据VideoID获取视频下一个资源路径
     */
    private void getVideoUrl() {
        // Auto-advance. Finds the current VideoID and sends the next playable item to
        // SendVideoUrl. If there is none, nothing happens. An id that is not found counts as
        // position 0, so the search starts after the first entry.
        int groupPosition = 0;
        int childPosition = 0;
        List<CourseDetails.CourseChapterBean.ResListBeanX> resListBeanXES = courseDetails.getCourseChapter().getResList();
        if (courseDetails.getFold() != 0) {
            //一级目录列表
            //查询本地播放的id
            for (int s = 0; s < resListBeanXES.size(); s++) {
                if (VideoID == resListBeanXES.get(s).getId()) {
                    groupPosition = s;
                    break;
                }
            }
            for (int j = 0; j < resListBeanXES.size(); j++) {
                // Flat layout: the first later entry with a URL is chosen. For example, if the
                // current item is at index 2, index 3 has no URL and index 4 has one, index 4
                // plays. The selection is then written as group 0, child j.
                if (j > groupPosition) {
                    if (resListBeanXES.get(j).getUrl() != null) {
                        catalogFragment.setGroupState(j);
                        selectedGroupPosition = 0;
                        selectedChildPosition = j;
                        LogManage.e(TAG, "getVideoUrl j " + j);
                        SendVideoUrl(resListBeanXES.get(j).getUrl(), 0, resListBeanXES.get(j).getId());
                        break;
                    }
                }
            }
        } else {
            // Nested layout: locate the current chapter and child, then try later type-3 children
            // of that chapter, then the first type-3 child with a URL in any later chapter.
            for (int i = 0; i < resListBeanXES.size(); i++) {
                List<CourseDetails.CourseChapterBean.ResListBeanX.ResListBean> resListBeans = resListBeanXES.get(i).getResList();
                if (resListBeans != null) {
                    for (int j = 0; j < resListBeans.size(); j++) {
                        if (VideoID == resListBeans.get(j).getId()) {
                            groupPosition = i;
                            childPosition = j;
                            break;
                        }
                    }
                }
            }
            LogManage.e(TAG, " getVideoUrl groupPosition " + groupPosition + " childPosition " + childPosition);
            // For example, current chapter 0, child 1: chapter 0's child 2 is tried first. If it
            // has no URL or a different type, chapter 1's children are scanned from index 0.
            for (int k = 0; k < resListBeanXES.size(); k++) {
                if (k == groupPosition) {
                    if (resListBeanXES.get(k).getResList() != null) {
                        for (int l = 0; l < resListBeanXES.get(k).getResList().size(); l++) {
                            if (l > childPosition) {
                                if (resListBeanXES.get(k).getResList().get(l).getUrl() != null) {
                                    if (resListBeanXES.get(k).getResList().get(l).getType() == 3) {
                                        catalogFragment.setDefaultGroupItemColor(k, l);
                                        LogManage.e(TAG, "getVideoUrl i " + k + " j " + l);
                                        selectedGroupPosition = k;
                                        selectedChildPosition = l;
                                        SendVideoUrl(resListBeanXES.get(k).getResList().get(l).getUrl(), resListBeanXES.get(k).getId(), resListBeanXES.get(k).getResList().get(l).getId());
                                        LogManage.e(TAG, " getVideoUrl === 1 ");
                                        return;
                                    }
                                }
                            }
                        }
                    }
                } else if (k > groupPosition) {
                    if (resListBeanXES.get(k).getResList() != null) {
                        for (int l = 0; l < resListBeanXES.get(k).getResList().size(); l++) {
                            if (resListBeanXES.get(k).getResList().get(l).getUrl() != null) {
                                if (resListBeanXES.get(k).getResList().get(l).getType() == 3) {
                                    catalogFragment.setDefaultGroupItemColor(k, l);
                                    selectedGroupPosition = k;
                                    selectedChildPosition = l;
                                    LogManage.e(TAG, "getVideoUrl i " + k + " j " + l);
                                    SendVideoUrl(resListBeanXES.get(k).getResList().get(l).getUrl(), resListBeanXES.get(k).getId(), resListBeanXES.get(k).getResList().get(l).getId());
                                    LogManage.e(TAG, " getVideoUrl === 2 ");
                                    return;
                                }
                            }
                        }
                    }
                } else {
                    // Chapters before the current one are skipped. When no later item qualifies,
                    // playback ends after the last item.
                    LogManage.e(TAG, " 最后一个 ");
                }
            }
        }
    }

    /**
     * 进入直播页面
     */
    private void enterLiveActivity() {
        // Audio of this course is paused and any other is stopped before the live screen opens.
        // LiveActivity closes the visit that addStat posts under the screen's uuID.
        if (getPlayService() != null) {
            if (getPlayService().isPlaying() || getPlayService().isPausing()) {
                if (String.valueOf(courseID).equals(getPlayService().getPlayingMusic().getCouserID())) {
                    getPlayService().pause();
                } else {
                    getPlayService().stop();
                }
            }
        }
        //添加直播统计
        addStat();
        Bundle bundle = new Bundle();
        bundle.putString("UUID", uuID);
        bundle.putInt("liveID", liveID);
        bundle.putString("liveTheme", liveTheme);
        bundle.putString("liveUrl", liveUrl);
        startActivity(LiveActivity.class, bundle);
    }

    /**
     * 进入音频页面
     */
    private void EnterIntoAudioActicty() {
        // Pauses the video and opens the audio screen. When the playing audio belongs to another
        // course it is stopped, speed is reset to 1.0 and AudioAutoPlay is set. courseIfEqual is
        // true when the playing course differs, nothing is loaded or no service exists, and false
        // when it is this course.
        if (customizeControlVideo.isInPlayingState()) {
            if (customizeControlVideo.getCurrentState() != customizeControlVideo.CURRENT_STATE_PAUSE) {
                LogManage.e(TAG, "EnterIntoAudioActicty 暂停视频");
                customizeControlVideo.onVideoPause();
            }
        }
        Bundle bundle = new Bundle();
        if (getPlayService() != null) {
            if (getPlayService().getPlayingMusic() != null) {
                if (!String.valueOf(courseID).equals(getPlayService().getPlayingMusic().getCouserID())) {
                    // The audio from another course is stopped and the speed is reset here, so
                    // AudioActivity starts this course fresh.
                    getPlayService().setMusicPosition(666);
                    getPlayService().stop();
                    App.app.setAudioSpeed(1.0f);
                    getPlayService().setAdd(false);
                    //所在界面所属课程的ID与播放课程的ID不同时要自动播放
                    bundle.putInt("AudioAutoPlay", 1);
                    bundle.putBoolean("courseIfEqual", true);
                } else {
                    bundle.putBoolean("courseIfEqual", false);
                }
            } else {
                bundle.putBoolean("courseIfEqual", true);
            }
        } else {
            bundle.putBoolean("courseIfEqual", true);
        }
        //判断是否订阅课程
        bundle.putBoolean("isCourseOrDown", true);
        bundle.putBoolean("CourseWhetherToSubscribe", isSubscribe);
        bundle.putString("courseID", String.valueOf(courseID));
        bundle.putString("courseTitle", getCourseTitle());
        bundle.putString("AudioLecturerNames", getCourseLecturerNames());
        bundle.putString("courseCover", courseCover);
        startActivity(AudioActivity.class, bundle);
    }

    /**
     * 根据视频Url获取本地文件路径Url
     */

    private void FileDownload(String mUrl) {
        // Builds the player for a URL. Aria tasks are matched against this user's download history
        // by file id and URL and gathered into mData. A finished matching task supplies its local
        // path, otherwise the network URL is used.
        List<AbsEntity> absEntities = Aria.download(this).getTotleTaskList();
        if (absEntities != null) {
            if (!absEntities.isEmpty()) {
                try {
                    List<DownloadHistory> list = App.getDbManager().findAll(DownloadHistory.class);
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            // History rows belong to a user id. The stored userID, or 0 when none
                            // is stored, must match.
                            if (String.valueOf(App.getSharedPreferences().getInt("userID", 0)).equals(list.get(i).getDownloadUserID())) {
                                for (int j = 0; j < absEntities.size(); j++) {
                                    DownloadEntity entity = (DownloadEntity) absEntities.get(j);
                                    String extendField = Aria.download(this).load(entity.getDownloadUrl()).getExtendField();
                                    // Each Aria task carries a JSON extend field with
                                    // downloadFileID. A parse error is caught and ends the
                                    // gathering for the rest of the tasks.
                                    JSONObject jsonObject = new JSONObject(extendField);
                                    if (list.get(i).getDownloadFileID().equals(jsonObject.getString("downloadFileID"))) {
                                        if (list.get(i).getDownloadFileUrl().equals(entity.getDownloadUrl())) {
                                            mData.add(absEntities.get(j));
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (mData != null) {
            if (!mData.isEmpty()) {
                try {
                    boolean ishas = true;
                    for (int i = 0; i < mData.size(); i++) {
                        DownloadEntity entity = (DownloadEntity) mData.get(i);
                        // Only a task whose download URL equals the requested URL and whose state
                        // is 1 supplies a local path. The first such task is used.
                        if (mUrl.equals(entity.getDownloadUrl())) {
                            //下载完成
                            if (entity.getState() == 1) {
                                LogManage.e(TAG, " --- 1 --- 已缓存" + " 视频播放器获取本地缓存路径 " + entity.getDownloadPath());
                                ishas = false;
                                customizeVideoOptionBuilder
                                        .setUrl(entity.getDownloadPath())
                                        .setCacheWithPlay(false)
                                        .build(customizeControlVideo);
                                break;
                            }
                        }
                    }
                    // No finished local copy of this URL was found, so the network URL is built
                    // instead.
                    if (ishas) {
                        LogManage.e(TAG, " --- 2 --- ");
                        customizeVideoOptionBuilder
                                .setUrl(mUrl)
                                .setCacheWithPlay(false)
                                .build(customizeControlVideo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // No download of this user matched, so the network URL is used directly.
                LogManage.e(TAG, " --- 3 --- ");
                customizeVideoOptionBuilder
                        .setUrl(mUrl)
                        .setCacheWithPlay(false)
                        .build(customizeControlVideo);
            }
        }
    }

    /**
     * Download tasks gathered by FileDownload. Entries are added and never removed in this class.
     */
    private List<AbsEntity> mData = new ArrayList<>();

    /**
     * Collects the children of nested chapters that have a non-empty audio URL. Top-level flat
     * entries are not checked. A non-empty audioList turns the audio icon on in the detail
     * response.
     */
    private void isAudioFile() {
        if (courseDetails.getCourseChapter() != null) {
            if (courseDetails.getCourseChapter().getResList() != null) {
                for (int i = 0; i < courseDetails.getCourseChapter().getResList().size(); i++) {
                    if (courseDetails.getCourseChapter().getResList().get(i).getResList() != null) {
                        for (int j = 0; j < courseDetails.getCourseChapter().getResList().get(i).getResList().size(); j++) {
                            if (!TextUtils.isEmpty(courseDetails.getCourseChapter().getResList().get(i).getResList().get(j).getAudioUrl())) {
                                audioList.add(courseDetails.getCourseChapter().getResList().get(i).getResList().get(j));
                            }
                        }
                    }
                }
            }
        }
    }

    private List<CourseDetails.CourseChapterBean.ResListBeanX.ResListBean> audioList = new ArrayList<>();

    /**
     * Applies liveStatus to the player overlay. 0 (not started) shows the session info and keeps
     * polling. 2 (ended) stops polling. 1 and 4 (shown as live and debugging) show start controls
     * that open LiveActivity. Any other value changes nothing here and polling continues.
     * liveStatus is set from intent extras, the detail response and the poll's getLiveStatus.
     */
    private void LiveState() {
        LogManage.e(TAG, " 直播状态 " + liveStatus);
        if (liveStatus == 0) {
            customizeControlVideo.getStart_rl().setVisibility(View.GONE);
            customizeControlVideo.getStartButton().setVisibility(View.GONE);
            customizeControlVideo.getLiveThemeTv().setVisibility(View.VISIBLE);
            customizeControlVideo.getLive_hint_lecturer_tv().setVisibility(View.VISIBLE);
            customizeControlVideo.getLiveBeginTimeTv().setVisibility(View.VISIBLE);
            customizeControlVideo.getLive_hint_live_state_tv().setVisibility(View.VISIBLE);
            customizeControlVideo.getLiveThemeTv().setText(liveTheme);
            customizeControlVideo.getLive_hint_lecturer_tv().setText(liveLecturer);
            // The date range is shown only when both stamps are non-zero. Otherwise the time line
            // is hidden.
            if (liveBeginTime != 0 && liveEndTime != 0) {
                customizeControlVideo.getLiveBeginTimeTv().setVisibility(View.VISIBLE);
                customizeControlVideo.getLiveBeginTimeTv().setText(DateUtil.stampToDateYd(liveBeginTime) + " - " + DateUtil.stampToDateYd(liveEndTime));
            } else {
                customizeControlVideo.getLiveBeginTimeTv().setVisibility(View.GONE);
            }
            customizeControlVideo.getLive_hint_live_state_tv().setText("直播未开始");
            if (handler != null) {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, TIME);
            }
            isLive = false;
        } else if (liveStatus == 2) {
            customizeControlVideo.getStart_rl().setVisibility(View.GONE);
            customizeControlVideo.getStartButton().setVisibility(View.GONE);
            customizeControlVideo.getLiveThemeTv().setVisibility(View.VISIBLE);
            customizeControlVideo.getLive_hint_lecturer_tv().setVisibility(View.VISIBLE);
            customizeControlVideo.getLiveBeginTimeTv().setVisibility(View.VISIBLE);
            customizeControlVideo.getLive_hint_live_state_tv().setVisibility(View.VISIBLE);
            customizeControlVideo.getLiveThemeTv().setText(liveTheme);
            customizeControlVideo.getLive_hint_lecturer_tv().setText(liveLecturer);
            if (liveBeginTime != 0 && liveEndTime != 0) {
                customizeControlVideo.getLiveBeginTimeTv().setVisibility(View.VISIBLE);
                customizeControlVideo.getLiveBeginTimeTv().setText(DateUtil.stampToDateYd(liveBeginTime) + " - " + DateUtil.stampToDateYd(liveEndTime));
            } else {
                customizeControlVideo.getLiveBeginTimeTv().setVisibility(View.GONE);
            }
            customizeControlVideo.getLive_hint_live_state_tv().setText("直播已结束");
            if (handler != null) {
                handler.removeCallbacks(runnable);
            }
        } else if (liveStatus == 1 || liveStatus == 4) {
            customizeControlVideo.getStart_rl().setVisibility(View.VISIBLE);
            customizeControlVideo.getStartButton().setVisibility(View.VISIBLE);
            customizeControlVideo.getLive_hint_live_state_tv().setVisibility(View.VISIBLE);
            customizeControlVideo.getLiveThemeTv().setVisibility(View.GONE);
            customizeControlVideo.getLive_hint_lecturer_tv().setVisibility(View.GONE);
            customizeControlVideo.getLiveBeginTimeTv().setVisibility(View.GONE);
            // On every status 1 or 4 tick both start listeners are replaced. A logged-in user
            // passes the 2000 ms debounce and the server check. A user who is not logged in goes
            // to LoginActivity, whose success broadcast relaunches this screen.
            customizeControlVideo.getStartButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (App.getSharedPreferences().getBoolean("isLogin", false)) {
                        if (isCanTouch(2000)) {
                            isPlay(true);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("loginFlag", true);
                        startActivity(LoginActivity.class, bundle);
                    }
                }
            });
            customizeControlVideo.getStart_rl().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (App.getSharedPreferences().getBoolean("isLogin", false)) {
                        if (isCanTouch(2000)) {
                            isPlay(true);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("loginFlag", true);
                        startActivity(LoginActivity.class, bundle);
                    }
                }
            });
            isLive = true;
            if (liveStatus == 1) {
                customizeControlVideo.getLive_hint_live_state_tv().setText("直播中");
            } else if (liveStatus == 4) {
                customizeControlVideo.getLive_hint_live_state_tv().setText("调试中");
            }
            if (handler != null) {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, TIME);
            }
        }
    }

    /**
     * 直播状态轮询: 重新请求课程详情, 只取 liveStatus
     */
    private void getLiveStatus() {
        // Updates only liveStatus, and only on a successful answer. Failures keep the old value,
        // so polling goes on as before.
        RequestParams params = RequestParamsUtils.getInstance();
        params.setUri("https://training.example:9001/avctraining/course/detail");
        params.addBodyParameter("id", String.valueOf(courseID));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                CourseDetails details = new Gson().fromJson(s, CourseDetails.class);
                if (details != null && details.isSuccess()) {
                    liveStatus = details.getLiveStatus();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Live courses keep the audio controls unchanged. For other courses the label shows playing
     * only when the playing audio belongs to this course.
     */
    @Override
    public void SetAudioIconState(boolean Visibility) {
        if (detailsType != 2) {
            if (Visibility) {
                customizeControlVideo.getPlay_audio_iv().setVisibility(View.VISIBLE);
                customizeControlVideo.getPlay_audio_rl().setVisibility(View.VISIBLE);
                customizeControlVideo.getPlay_audio_tv().setVisibility(View.VISIBLE);
                if (getPlayService() != null) {
                    if (getPlayService().isPlaying()) {
                        if (String.valueOf(courseID).equals(getPlayService().getPlayingMusic().getCouserID())) {
                            customizeControlVideo.getPlay_audio_tv().setText("正在播放");
                        } else {
                            customizeControlVideo.getPlay_audio_tv().setText("播放音频");
                        }
                    } else {
                        customizeControlVideo.getPlay_audio_tv().setText("播放音频");
                    }
                } else {
                    customizeControlVideo.getPlay_audio_tv().setText("播放音频");
                }
            } else {
                customizeControlVideo.getPlay_audio_iv().setVisibility(View.GONE);
                customizeControlVideo.getPlay_audio_rl().setVisibility(View.GONE);
                customizeControlVideo.getPlay_audio_tv().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes the resume hint for the item with this ID. The nested layout uses 1-based numbers,
     * e.g. indices 0 and 2 give chapter one, section three; the flat layout counts its chapters
     * the same way. Throws on a non-numeric ID.
     */
    private void idPosition(String ID) {
        if (courseDetails != null) {
            List<CourseDetails.CourseChapterBean.ResListBeanX> resListBeanXES = courseDetails.getCourseChapter().getResList();
            // The flat layout writes only the chapter line. The nested layout also writes the
            // section number and name.
            if (courseDetails.getFold() != 0) {
                for (int j = 0; j < resListBeanXES.size(); j++) {
                    if (Integer.valueOf(ID) == resListBeanXES.get(j).getId()) {
                        customizeControlVideo.getSubscribe_course_group_name_tv().setText("继续学习 : " + "第" + NumberConversionUtil.numberToChinese(j + 1) + "章");
                        break;
                    }
                }
            } else {
                for (int i = 0; i < resListBeanXES.size(); i++) {
                    List<CourseDetails.CourseChapterBean.ResListBeanX.ResListBean> resListBeans = resListBeanXES.get(i).getResList();
                    for (int j = 0; resListBeans != null && j < resListBeans.size(); j++) {
                        if (Integer.valueOf(ID) == resListBeans.get(j).getId()) {
                            customizeControlVideo.getSubscribe_course_group_name_tv().setText("继续学习 : " + "第" + NumberConversionUtil.numberToChinese(i + 1) + "章");
                            customizeControlVideo.getSubscribe_course_child_name_tv().setText("第" + NumberConversionUtil.numberToChinese(j + 1) + "节 : " + courseDetails.getCourseChapter().getResList().get(i).getResList().get(j).getName());
                            break;
                        }
                    }
                }
            }
        }
    }


    /**
     * The user id is sent when logged in. On success the cover, the fragments, live mode, the
     * audio icon and the subscription resume hint are set up in that order.
     */
    private void getCourseDetailsMessage() {
        RequestParams params = RequestParamsUtils.getInstance();
        params.setUri("https://training.example:9001/avctraining/course/detail");
        if (App.getSharedPreferences().getBoolean("isLogin", false)) {
            params.addBodyParameter("uid", String.valueOf(App.getSharedPreferences().getInt("userID", 0)));
        }
        params.addBodyParameter("id", String.valueOf(courseID));
        LogManage.e(TAG, " CourseDetails RequestParams ：" + params.toString());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogManage.e(TAG, " CourseDetails onSuccess ：" + s);
                courseDetails = new Gson().fromJson(s, CourseDetails.class);
                // The live status from the response replaces the one from the extras. LiveState
                // below and later polls use it.
                if (courseDetails.isSuccess()) {
                    //返回状态值
                    LogManage.e(TAG, " courseDetails.getLiveStatus " + courseDetails.getLiveStatus());
                    liveStatus = courseDetails.getLiveStatus();
                    if (!TextUtils.isEmpty(courseDetails.getCover())) {
                        courseCover = courseDetails.getCover();
                        // The cover is loaded with Glide into a new ImageView that becomes the
                        // player's thumbnail. courseCover is also stored for the catalog,
                        // AudioActivity and the relaunch.
                        ImageView view = new ImageView(CourseDetailNewActivity.this);
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(CourseDetailNewActivity.this).load(courseCover).into(view);
                        //播放器显示封面
                        customizeControlVideo.setThumbImageView(view);
                    }
                    courseMenuBeanList = courseDetails.getCourseMenu();
                    isAudioFile();
                    for (int i = 0; i < courseDetails.getCourseMenu().size(); i++) {
                        titles.add(courseDetails.getCourseMenu().get(i).getName());
                    }
                    // Menu types 1 to 4 create the details, catalog, courseware and exercises
                    // fragments. Other types add nothing. Each creation replaces any earlier
                    // fragment of that type.
                    for (int i = 0; i < courseMenuBeanList.size(); i++) {
                        if (courseMenuBeanList.get(i).getType() == 1) {
                            detailsFragment = new DetailsFragment();
                            detailsFragment.setCourseID(courseID);
                            mFragmentList.add(detailsFragment);
                        } else if (courseMenuBeanList.get(i).getType() == 2) {
                            catalogFragment = new CatalogFragment();
                            catalogFragment.setCourseID(courseID);
                            catalogFragment.setCourseCoverUrl(courseCover);
                            catalogFragment.setMediaCount(courseDetails.getMediaCount());
                            catalogFragment.setDocumentCount(courseDetails.getDocumentCount());
                            catalogFragment.setFold(courseDetails.getFold());
                            mFragmentList.add(catalogFragment);
                        } else if (courseMenuBeanList.get(i).getType() == 3) {
                            coursewareFragment = new CoursewareFragment();
                            mFragmentList.add(coursewareFragment);
                        } else if (courseMenuBeanList.get(i).getType() == 4) {
                            exercisesFragment = new ExercisesFragment();
                            mFragmentList.add(exercisesFragment);
                        }
                    }
                    // Only the details and catalog fragments are placed in their frames here.
                    replaceFragment(R.id.course_details_frameLayout, detailsFragment, false);
                    replaceFragment(R.id.course_catalog_frameLayout, catalogFragment, false);
                    // A live course is detected from the response whatever the extras said. The
                    // first lecturer's name is used as the presenter, so the lecturer list must
                    // not be empty.
                    if (courseDetails.getLiveFlag() == 1) {
                        detailsType = 2;// 直播课程
                        liveID = courseDetails.getId();
                        liveTheme = courseDetails.getName();
                        liveLecturer = courseDetails.getLecturers().get(0).getName();
                        liveBeginTime = courseDetails.getBeginTime();
                        liveEndTime = courseDetails.getEndTime();
                        liveUrl = courseDetails.getLive();
                        customizeControlVideo.getStart_rl().setEnabled(true);
                        customizeControlVideo.getStartButton().setEnabled(true);
                        LiveState();
                    }
                    if (audioList.size() != 0) {
                        SetAudioIconState(true);
                    } else {
                        SetAudioIconState(false);
                    }
                    if (courseDetails.getSubscribe() != null) {
                        if (courseDetails.getSubscribe().isSuccess()) {

                            isSubscribe = true;
                            customizeControlVideo.getSubscribe_course_ll().setVisibility(View.VISIBLE);
                            // Positions are 1-based and 0 means none stored. The numbers are
                            // turned into Chinese numerals by NumberConversionUtil.
                            if (courseDetails.getSubscribe().getChapterPostion() != (0)) {
                                customizeControlVideo.getSubscribe_course_group_name_tv().setText("继续学习 : " + "第" + NumberConversionUtil.numberToChinese(courseDetails.getSubscribe().getChapterPostion()) + "章");
                            }
                            if (courseDetails.getSubscribe().getSectionPostion() != (0)) {
                                // The section name is read from the nested catalog at chapter - 1
                                // and section - 1.
                                customizeControlVideo.getSubscribe_course_child_name_tv().setText("第" + NumberConversionUtil.numberToChinese(courseDetails.getSubscribe().getSectionPostion()) + "节 : " + courseDetails.getCourseChapter().getResList().get(courseDetails.getSubscribe().getChapterPostion() - 1).getResList().get(courseDetails.getSubscribe().getSectionPostion() - 1).getName());
                            }
                        }
                    }
                } else if (courseDetails != null) {
                    String resMsg = courseDetails.getResMsg();
                    if (!TextUtils.isEmpty(resMsg)) {
                        // This exact server message is the only response text that is checked.
                        if (resMsg.equals("账号已登录，您已被迫下线")) {
                            OffLineUtils offLineUtils = new OffLineUtils(CourseDetailNewActivity.this, CourseDetailNewActivity.this);
                            offLineUtils.setCancle(true);
                            offLineUtils.showDialog();
                            catalogFragment = new CatalogFragment();
                            replaceFragment(R.id.course_catalog_frameLayout, catalogFragment, false);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 增加一条课程统计
     *
     * @param uuid       传入UUID
     * @param hasChapter 是否有子视频ID
     * @param chapterID  子视频ID
     */
    public void addStatistics(String uuid, boolean hasChapter, String chapterID) {
        // Posts a visit keyed by uuid for this course. uid is added when logged in and chapter
        // when hasChapter is true. Errors are ignored and the answer is only logged.
        RequestParams params = RequestParamsUtils.getInstance();
        params.setUri("https://training.example:9001/avctraining/visit");
        if (App.getSharedPreferences().getBoolean("isLogin", false)) {
            params.addBodyParameter("uid", String.valueOf(App.getSharedPreferences().getInt("userID", 0)));
        }
        params.addBodyParameter("uuid", uuid);
        params.addBodyParameter("course", String.valueOf(courseID));
        if (hasChapter) {
            params.addBodyParameter("chapter", chapterID);
        }
        if (location != null) {
            // locate is sent as longitude then latitude, for example "116.4,39.9". getAddress
            // takes the latitude first.
            params.addBodyParameter("locate", location.getLongitude() + "," + location.getLatitude());
            params.addBodyParameter("address", LocationUtils.getInstance(CourseDetailNewActivity.this).getAddress(location.getLatitude(), location.getLongitude()));
        }
        params.addBodyParameter("client", "1");
        LogManage.e(TAG, " 添加课程统计 请求信息 : " + params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    LogManage.e(TAG, " 添加课程统计 请求状态 ：" + (boolean) jsonObject.get("success"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 更改课程统计离开时间
     *
     * @param uuid    uuid
     * @param outTime out时间
     */
    public static void updateStatisticsLeaveTime(String uuid, String outTime) {
        RequestParams params = RequestParamsUtils.getInstance();
        params.setUri("https://training.example:9001/avctraining/visit");
        params.addBodyParameter("uuid", uuid);
        params.addBodyParameter("outTime", outTime);
        LogManage.e(TAG, " 课程统计修改离开时间 请求信息 : " + params.toString());
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    LogManage.e(TAG, " 课程统计修改离开时间 请求状态 ：" + (boolean) jsonObject.get("success"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 修改订阅
     *
     * @param isFinished 是否完成播放下一集
     */
    private void updateApplyCourse(boolean isFinished) {
        //修改订阅信息
        RequestParams params = RequestParamsUtils.getInstance();
        params.setUri("https://training.example:9001/avctraining/course/subscribe");
        params.addBodyParameter("userId", String.valueOf(App.getSharedPreferences().getInt("userID", 0)));
        params.addBodyParameter("course", String.valueOf(courseID));
        if (isFinished) {
            params.addBodyParameter("chapter", String.valueOf(VideoID));
            params.addBodyParameter("progress", String.valueOf(1));
        } else {
            params.addBodyParameter("chapter", String.valueOf(groupID));
            params.addBodyParameter("section", String.valueOf(VideoID));
        }
        LogManage.e(TAG, " 修改订阅 请求信息 : " + params.toString());
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogManage.e(TAG, " updateApplyCourse onSuccess " + s);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogManage.e(TAG, " updateApplyCourse onError " + throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

        });
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getCourseLecturerNames() {
        return courseLecturerNames;
    }

    public void setCourseLecturerNames(String courseLecturerNames) {
        this.courseLecturerNames = courseLecturerNames;
    }

    public int getFold() {
        return fold;
    }

    public void setFold(int fold) {
        this.fold = fold;
    }


    /**
     * Set once in initData. The visit records and LiveActivity share it.
     */
    String uuID;

    public String getUuID() {
        return uuID;
    }

    public int getDetailsType() {
        return detailsType;
    }

    public String getCoursewareUrl() {
        return coursewareUrl;
    }

    public void setCoursewareUrl(String coursewareUrl) {
        this.coursewareUrl = coursewareUrl;
    }

    public String getWarehouse() {
        return warehouse;
    }

    public void setWarehouse(String warehouse) {
        this.warehouse = warehouse;
    }

    public String getExerciseFlag() {
        return exerciseFlag;
    }

    public void setExerciseFlag(String exerciseFlag) {
        this.exerciseFlag = exerciseFlag;
    }

    /**
     * Called through CallBack when audio starts. It pauses the embedded player when it is playing,
     * but not a fullscreen window player.
     */
    @Override
    public void videoPause() {
        LogManage.e(TAG, "videoPause 音频开始播放了");
        if (customizeControlVideo.isInPlayingState()) {
            if (customizeControlVideo.getCurrentState() != customizeControlVideo.CURRENT_STATE_PAUSE) {
                LogManage.e(TAG, "videoPause 暂停视频");
                customizeControlVideo.onVideoPause();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Hides the four live-overlay views so they do not cover a recorded item.
     */
    public void handleLiveStateHint() {
        customizeControlVideo.getLiveThemeTv().setVisibility(View.GONE);
        customizeControlVideo.getLive_hint_lecturer_tv().setVisibility(View.GONE);
        customizeControlVideo.getLiveBeginTimeTv().setVisibility(View.GONE);
        customizeControlVideo.getLive_hint_live_state_tv().setVisibility(View.GONE);
    }

    /**
     * 登录成功之后会走这个事件
     *
     * @param messageEvent 登录消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginMessageEvent messageEvent) {
        LogManage.e(TAG, "message is " + messageEvent.getMessage());
        if (courseDetails == null) {
            getCourseDetailsMessage();
        } else if (courseDetails != null && !courseDetails.isSuccess()) {
            getCourseDetailsMessage();
        }
    }

    /**
     * 播放统计
     */
    private void PlayStatistical() {
        // Posts a play statistic on every prepare. userId and oid are added only when logged in.
        // The answer is parsed for logging only.
        LogManage.d(TAG, "PlayStatistical");
        RequestParams params = RequestParamsUtils.getInstance();
        params.setUri("https://training.example:9001/avctraining/system/statistics");
        if (App.getSharedPreferences().getBoolean("isLogin", false)) {
            params.addBodyParameter("userId", String.valueOf(App.getSharedPreferences().getInt("userID", 0)));
            params.addBodyParameter("oid", App.getSharedPreferences().getString("defaultOID", ""));
        }
        params.addBodyParameter("uuid", ScreenUtils.getPhoneIMEI());
        params.addBodyParameter("type", "3");
        params.addBodyParameter("osType", "1");
        params.addBodyParameter("uuid", "0");
        LogManage.e(TAG, " RequestParams : " + params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogManage.e(TAG, " onSuccess : " + s.toString());
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean success = (boolean) jsonObject.get("success");
                    LogManage.e(TAG, " " + success);
                    String resMsg = JSONObject.NULL.equals(jsonObject.get("resMsg")) ? null : jsonObject.getString("resMsg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
