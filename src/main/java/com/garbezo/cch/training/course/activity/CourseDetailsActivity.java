/*
 * Shows one course, or one live session, above a tab pager of course fragments. initData sizes the
 * player to 16:9 and reads the launch extras, and getCourseDetailsMessage loads the course from
 * the server, builds one fragment per known menu type and can turn the page into a live page. The
 * fragments call SetDefaultVideoUrl and SendVideoUrl, which set the shared selection fields
 * (VideoUrl, groupID, VideoID, DbVideoID and the selected catalog positions). play, playVideo and
 * the completion path through getVideoUrl read those fields, and FileDownload builds the player
 * from a finished local download when one matches, else from the network URL. On live pages a
 * Handler polls the live status every TIME ms and LiveState redraws the overlay. A visit record
 * keyed by uuID is posted on entry, its leave time is sent on back press for course pages, and
 * subscribed progress is sent by PUT.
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
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidkun.xtablayout.XTabLayout;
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
import com.garbezo.cch.training.listener.CallBack;
import com.garbezo.cch.training.listener.CallBackUtils;
import com.garbezo.cch.training.live.activity.LiveActivity;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 课程 -- 视频界面
 */
public class CourseDetailsActivity extends BaseActivity implements DetailsFragment.CallBackValue, CatalogFragment.CallBackValue, CallBack, CourseDetailHost {

    /**
     * Log tag for every LogManage call here, including the one in the static
     * updateStatisticsLeaveTime.
     */
    private static final String TAG = "CourseDetailsActivity";

    @ViewInject(R.id.detail_player)
    CustomizeControlVideo customizeControlVideo;

    /**
     * Hidden and shown together with the player by the courseware full-screen broadcasts.
     * getCourseDetailsMessage attaches it to viewPager.
     */
    @ViewInject(R.id.tab_layout)
    XTabLayout tabLayout;

    @ViewInject(R.id.vp_content)
    ViewPager viewPager;

    /**
     * Replaced by the server's menu list on a successful details response. Each entry's type picks
     * which fragment is created.
     */
    private List<CourseDetails.CourseMenuBean> courseMenuBeanList = new ArrayList<>();

    /**
     * Tab titles, one per menu entry in server order. They are handed to the pager adapter
     * together with mFragmentList.
     */
    private List<String> titles = new ArrayList<>();

    /**
     * Receives one fragment per menu entry of type 1 to 4, in menu order. The "Catalog" tab lookup
     * searches this list by reference.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    /**
     * Created only once the details response arrives, so the pager stays empty until then.
     */
    private DetailsViewPagerAdapter detailsViewPagerAdapter;

    /**
     * Stays null until the menu has a type 1 entry. The default-selection paths read its default
     * group and child positions.
     */
    private DetailsFragment detailsFragment;

    /**
     * Stays null until the menu has a type 2 entry. Catalog highlighting, group expansion and
     * markLearned all go through it.
     */
    private CatalogFragment catalogFragment;

    /**
     * Stays null unless the menu has a type 3 entry. onBackPressed checks it before asking it to
     * leave courseware full screen.
     */
    private CoursewareFragment coursewareFragment;

    /**
     * Created for a type 4 menu entry and only kept in the pager list.
     */
    private ExercisesFragment exercisesFragment;

    /**
     * Null until the first details response is parsed. After that, catalog navigation walks its
     * chapter list, and idPosition checks it for null first.
     */
    private CourseDetails courseDetails;

    //课程id
    int courseID;
    //课程封面
    String courseCover;
    //跳转页面Flag
    private int liveFlag;
    //详情跳转资源Url
    private String VideoUrl = null;
    /**
     * String form of the resource ID that player records and positions are saved under. It stays
     * null until a resource is played, so onPrepared and onDestroy skip saving until then.
     */
    private String DbVideoID;
    //详情跳转资源所在组ID
    private int groupID = 0;
    //详情跳转资源的ID
    private int VideoID = 0;
    /**
     * Created in initData with rotation disabled. onPrepared, the lock listener and the
     * full-screen broadcasts switch rotation on and off.
     */
    private CustomizeOrientationUtils customizeOrientationUtils;
    /**
     * One builder reused for every resource. FileDownload sets its URL and builds onto the player,
     * and setSpeed is applied first so the next video keeps the current speed.
     */
    private CustomizeVideoOptionBuilder customizeVideoOptionBuilder;
    //详情页资源的类型
    int detailsType = 0;
    //课程名字
    String courseTitle;
    //课程讲师名字
    String courseLecturerNames;
    //直播 ID
    int liveID;
    //直播主题
    String liveTheme;
    //直播讲师
    String liveLecturer;
    //直播开始时间
    long liveBeginTime;
    //直播结束时间
    long liveEndTime;
    //直播链接
    String liveUrl;
    //直播状态
    int liveStatus;
    //如果 flag == true 则课程获取焦点
    private boolean catalogItemState = true;
    //是否折叠课程
    int fold;
    //从其他页面进入视频播放页参数
    boolean isAutoPlay = false;
    //自动播放资源ID
    int isAutoPlayID;
    //视频页面是否课程是否订阅
    private boolean isSubscribe = false;
    /**
     * The next four strings are only stored and returned through their setters and getters, for
     * the fragments to share.
     */
    private String coursewareUrl;
    private String exerciseFlag;
    private String tabLayoutPosition;
    private String warehouse;

    /**
     * initListener registers this activity as its CallBack, so fragments reach videoPause through
     * it.
     */
    CallBackUtils callBackUtils = new CallBackUtils();
    //主要用于处理 当前页面是否为视频播放状态
    private boolean isPlay;
    /**
     * Set in onPause and cleared in onResume. While it is true, onConfigurationChanged ignores
     * rotation.
     */
    private boolean isPause;
    /**
     * True while the courseware fragment is in full screen. A back press then only asks that
     * fragment to leave full screen.
     */
    private boolean fullScreenBackPressed = false;
    /**
     * Zero-based chapter and child positions that play highlights in the catalog. They are set
     * with every change of the selected resource.
     */
    private int selectedGroupPosition;
    private int selectedChildPosition;

    //登录成功广播
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        // One receiver handles the three actions registered in initData. It is unregistered in
        // onDestroy.
        @Override
        public void onReceive(Context context, Intent intent) {

            // After a login this page rebuilds itself. It drops the current instance from the
            // app's activity list and starts a new one with the same course, cover and requested
            // tab.
            if ("jason.broadcast.action".equals(intent.getAction())) {
                //重启页面
                LogManage.e(TAG, " 视频界面登录成功的广播 " + liveFlag);
                // Removal comes before startActivity so that the app's activity list holds only
                // the new instance.
                App.app.removeActivity(CourseDetailsActivity.this);
                Intent detailsIntent = new Intent(CourseDetailsActivity.this, CourseDetailsActivity.class);
                detailsIntent.putExtra("courseID", courseID);
                detailsIntent.putExtra("courseCover", courseCover);
                detailsIntent.putExtra("tabLayoutPosition", intent.getStringExtra("tabLayoutPosition"));
                // Live fields are copied only when liveFlag is 1, so a restarted course page
                // carries just the course ID, cover, tab and type.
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
                //Activity 全屏 控件 Hide
                LogManage.e(TAG, " 界面全屏 控件隐藏 ");
                // Player and tabs are hidden and rotation is turned off, so the device cannot
                // rotate the video while the courseware fills the screen.
                customizeControlVideo.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
                customizeOrientationUtils.setEnable(false);
                fullScreenBackPressed = true;
            } else if ("ExitCourseWareFullScreen".equals(intent.getAction())) {
                //Activity 全屏 控件 Show
                LogManage.e(TAG, " 退出界面 控件显示 ");
                customizeControlVideo.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);
                // Rotation comes back only if a video has already been prepared. This matches
                // onPrepared, which is where rotation is first enabled.
                if (isPlay) {
                    customizeOrientationUtils.setEnable(true);
                }
                fullScreenBackPressed = false;
            }

        }
    };
    /**
     * Live status poll interval in milliseconds, shared by the runnable, LiveState and onResume.
     */
    private int TIME = 2000;
    /**
     * Built with the looper of the thread that constructs the activity, the main thread. The
     * poll's view updates in LiveState therefore run on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Live status poll. onPause and onDestroy stop it by removing it from handler, and onResume
     * and LiveState re-arm it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The runnable re-posts itself before calling LiveState, so the 2000 ms poll keeps
                // going even when LiveState throws. LiveState then removes that post and re-posts
                // it, which leaves exactly one pending tick. getLiveStatus asks the server for the
                // status, which the next tick shows.
                handler.postDelayed(this, TIME);
                getLiveStatus();
                LiveState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * 统计
     */
    String uuID;
    /**
     * Read once in initData. addStatistics sends it when it is not null, and onDestroy removes the
     * location listener only in that case.
     */
    private Location location;


    /**
     * Aria tasks that belong to this user's download history. FileDownload appends to it on each
     * call and never clears it. The lookup stops at the first URL match, so repeated entries do
     * not change which path is chosen.
     */
    private List<AbsEntity> mData = new ArrayList<>();       //aria 下载表
    /**
     * Children with a non-empty audio URL, filled by isAudioFile. Whether it is empty decides if
     * the audio entry is shown.
     */
    private List<CourseDetails.CourseChapterBean.ResListBeanX.ResListBean> audioList = new ArrayList<>();
    /**
     * Set by LiveState: false when the stream has not started, true while it is live or being set
     * up.
     */
    boolean isLive;


    //是否有报名成功的课程
    private boolean isApplySuccessful = false;

    /**
     * Only sets the layout. Player sizing, extras and listeners follow in initData and
     * initListener.
     */
    @Override
    protected void initView() {

        setContentView(R.layout.activity_course_details);
    }

    @Override
    protected void initData() {

        //获取手机屏幕宽度来调整视频画面大小 16:9
        int screenWidth = ScreenUtils.getScreenWidth();
        // Height follows a 16:9 ratio with integer division. For example, a width of 1080 gives
        // 1080 * 9 / 16 = 607.
        int screenHeight = screenWidth * 9 / 16;
        // The player's existing layout params are edited in place and set back, so other params
        // keep their values.
        ViewGroup.LayoutParams lp = customizeControlVideo.getLayoutParams();
        lp.height = screenHeight;
        lp.width = screenWidth;
        customizeControlVideo.setLayoutParams(lp);

        //获取从直播 Or 课程 页面传值
        Bundle intentBundle = getIntent().getExtras();
        // Missing int extras read as 0, so a launch without detailsType is treated as a course
        // page.
        courseID = intentBundle.getInt("courseID");
        liveFlag = intentBundle.getInt("liveFlag");
        detailsType = intentBundle.getInt("detailsType");
        tabLayoutPosition = intentBundle.getString("tabLayoutPosition");
        // The live fields are filled from extras only for detailsType 2. A course page can still
        // become live later, when the server's liveFlag is 1.
        if (detailsType == 2) {
            liveID = intentBundle.getInt("liveID");
            liveTheme = intentBundle.getString("liveTheme");
            liveLecturer = intentBundle.getString("liveLecturer");
            liveBeginTime = intentBundle.getLong("liveBeginTime");
            liveEndTime = intentBundle.getLong("liveEndTime");
            liveUrl = intentBundle.getString("liveUrl");
            liveStatus = intentBundle.getInt("liveStatus");
        }

        //统计相关
        uuID = UUID.randomUUID().toString().replaceAll("-", "");        //获取唯一ID
        // When auto-play is asked for, isAutoPlayID is read here and used later in
        // SetDefaultVideoUrl to locate and start that resource.
        isAutoPlay = intentBundle.getBoolean("isAutoPlayVideo", false); //是否自动播放
        if (isAutoPlay) {
            isAutoPlayID = intentBundle.getInt("videoAutoPlayID");
        }

        // This read and the next one only log the stored play records and change no state. A
        // DbException is printed and ignored.
        try {
            List<CoursePlayRecord> playRecords = App.getDbManager().findAll(CoursePlayRecord.class);
            if (playRecords != null) {
                for (int i = 0; i < playRecords.size(); i++) {
                    LogManage.e(TAG, "  CoursePlayRecord VideoID " + playRecords.get(i).getVideoID());
                    LogManage.e(TAG, " CoursePlayRecord Position " + playRecords.get(i).getCourseCurrentPosition());
                }
            }

        } catch (org.xutils.ex.DbException e) {
            e.printStackTrace();
        }

        // Logs each stored audio and video record as its course ID and record ID.
        try {
            List<VideoAndAudioRecord> recordList = App.getDbManager().findAll(VideoAndAudioRecord.class);

            if (recordList != null) {
                for (int i = 0; i < recordList.size(); i++) {
                    LogManage.e(TAG, "  VideoAndAudioRecord CourseID " + recordList.get(i).getCourseID());
                    LogManage.e(TAG, " VideoAndAudioRecord RecordID " + recordList.get(i).getRecordID());
                }
            }

        } catch (org.xutils.ex.DbException e) {
            e.printStackTrace();
        }

        //获取课程详情
        getCourseDetailsMessage();

        //获取经纬度
        location = LocationUtils.getInstance(this).showLocation();

        //直播 or 课程视频
        if (detailsType == 2) {
            //直播视频

            customizeControlVideo.getStart_rl().setEnabled(true);
            // Live pages enable the start controls at once, because LiveState decides whether they
            // are visible and what they do.
            customizeControlVideo.getStartButton().setEnabled(true);

            // Draws the live overlay from the extras. For status 0, 1 or 4 it also starts the
            // status poll.
            LiveState();

        } else {
            // Course pages keep the start controls disabled until SetDefaultVideoUrl finds a URL.
            // This blocks a tap before the player has been built.
            customizeControlVideo.getStart_rl().setEnabled(false);
            customizeControlVideo.getStartButton().setEnabled(false);
            // Posts the visit record for this page's uuID. Live pages post theirs later, in
            // enterLiveActivity.
            addStat();
        }

        /*
          播放器自有 API
          设置视频显示标题
          设置显示返回键
         */
        customizeControlVideo.getTitleTextView().setVisibility(View.GONE);
        // Back from the player bar goes through onBackPressed, so the same progress, statistics
        // and cleanup steps run.
        customizeControlVideo.getBackButton().setVisibility(View.VISIBLE);

        //返回按钮 关闭 Activity
        customizeControlVideo.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        //初始化自定义工具类, 通过传进来上下文进行判断！
        customizeOrientationUtils = new CustomizeOrientationUtils(this, customizeControlVideo);


        //是否可以滑动调整
        customizeOrientationUtils.setEnable(false);

        // Goes landscape first only when not already landscape (getIsLand() not 1), then opens
        // window full screen.
        if (customizeControlVideo.getFullscreenButton() != null) {
            //全屏播放 小窗播放
            customizeControlVideo.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (customizeOrientationUtils.getIsLand() != 1) {
                        //直接横屏
                        customizeOrientationUtils.resolveByClick();
                    }
                    //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                    customizeControlVideo.startWindowFullscreen(CourseDetailsActivity.this, true, true);
                }
            });
        }

        // One filter covers login, courseware full screen and leaving courseware full screen. The
        // receiver stays registered until onDestroy.
        IntentFilter filter = new IntentFilter();
        //登陆成功广播
        filter.addAction("jason.broadcast.action");
        //Activity 全屏 隐藏 控件
        filter.addAction("CourseWareFullScreen");
        //Activity 退出 全屏 模式 显示 控件
        filter.addAction("ExitCourseWareFullScreen");
        registerReceiver(broadcastReceiver, filter);

    }


    /**
     * Configures the player builder and wires the start and audio controls. Live pages skip the
     * start controls here, because LiveState wires them.
     */
    @Override
    protected void initListener() {

        //注册 fragment 接口
        callBackUtils.setmCallBack(this);

        //视频功能设置
        customizeVideoOptionBuilder = new CustomizeVideoOptionBuilder();
        // Streaming with caching is off. Rotation is manual, with no automatic rotate or landscape
        // lock, and seeks move at a 1.0 ratio.
        customizeVideoOptionBuilder
                //边播边缓存 关闭
                .setCacheWithPlay(false)
                //缓存位置
                .setCachePath(new File(FileUtils.getPath()))
                //播放视频标题
                .setVideoTitle(" ")
                .setIsTouchWiget(true)
                //根据屏幕方向自动旋转
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(false)
                //需要全屏锁定
                .setNeedLockFull(true)
                //拖动进度比例
                .setSeekRatio(1.0f)
                .setVideoAllCallBack(new SampleListener() {
                    // Preparing is the first point where rotation and full screen are allowed. It
                    // also marks the page as playing and saves the course record for DbVideoID.
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        //开始播放了才能旋转和全屏
                        //允许横屏
                        customizeOrientationUtils.setEnable(true);

                        isPlay = true;
                        LogManage.e(TAG, "播放视频 url" + url + " 视频加载成功 开始播放 课程ID " + courseID + " 资源ID" + DbVideoID);
                        //保存课程播放记录
                        try {
                            // There is no record to save until a resource has been chosen and
                            // DbVideoID has been set.
                            if (DbVideoID != null) {
                                customizeControlVideo.saveCourseRecord(String.valueOf(courseID), DbVideoID);
                            }
                        } catch (org.xutils.ex.DbException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        LogManage.e(TAG, " 当前为全屏播放 ");
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        // Leaving full screen also returns the orientation helper to portrait.
                        super.onQuitFullscreen(url, objects);
                        if (customizeOrientationUtils != null) {
                            customizeOrientationUtils.backToProtVideo();
                        }
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        // Order on completion: leave landscape, report progress if subscribed,
                        // keep the speed, save the finished video's state, then move to the next
                        // resource.
                        super.onAutoComplete(url, objects);

                        LogManage.e(TAG, "  视频播放完成监听 当前屏幕状态 === " + customizeOrientationUtils.getIsLand());
                        //播放完成后，自动退出全屏
                        if (customizeOrientationUtils.getIsLand() == 1) {
                            customizeOrientationUtils.resolveByClick();
                        }

                        //资源播放完成后资源ID 加1 ，修改本地数据
                        if (isSubscribe) {
                            // Runs while VideoID still holds the finished resource, so both the
                            // progress request and the catalog mark refer to it.
                            updateApplyCourse(true);
                            catalogFragment.markLearned(String.valueOf(VideoID));
                        }
                        //若有下一个视频则修改播放速度和视频URL
                        customizeVideoOptionBuilder.setSpeed(customizeControlVideo.getSpeed());
                        // The finished video's record is saved before getVideoUrl, whose
                        // SendVideoUrl moves DbVideoID to the next resource when one exists.
                        //保存播放记录
                        try {
                            customizeControlVideo.savePlayerState(DbVideoID);
                        } catch (org.xutils.ex.DbException e) {
                            e.printStackTrace();
                        }
                        // Plays the next playable resource if there is one. At the end of the
                        // course nothing is started.
                        getVideoUrl();
                    }
                })
                .setLockClickListener(new LockClickListener() {
                    // A locked player stops rotation and an unlocked one allows it.
                    // onConfigurationChanged only rotates when rotation is enabled.
                    @Override
                    public void onClick(View view, boolean lock) {
                        if (customizeOrientationUtils != null) {
                            //配合下方的onConfigurationChanged
                            customizeOrientationUtils.setEnable(!lock);
                        }
                    }
                });

        // All three start controls of a course page go through play(). Live pages get their start
        // listeners from LiveState instead.
        if (detailsType != 2) {

            customizeControlVideo.getStart_rl().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    play();
                }
            });

            customizeControlVideo.getmSmallStartButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    play();
                }
            });

            customizeControlVideo.getStartButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    play();
                }
            });
        }
        // Both audio controls open the audio screen through the same method, which pauses the
        // video first.
        customizeControlVideo.getPlay_audio_iv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EnterIntoAudioActicty();
            }
        });

        customizeControlVideo.getPlay_audio_rl().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EnterIntoAudioActicty();
            }
        });
    }


    /**
     * Order of checks: courseware full screen, then window full screen, then progress and
     * statistics, then a delayed close.
     */
    @Override
    public void onBackPressed() {

        /*
         * 课程跳转播放 条件: 播放状态 && 已订阅 && 点击返回退出页面 --> 更新订阅数据
         */
        if (fullScreenBackPressed) {
            //界面全屏状态的退出全屏
            if (coursewareFragment != null) {
                // The fragment leaves full screen itself, which in turn sends the broadcast that
                // shows the player again.
                coursewareFragment.setFullScreenIconState();
            }
            return;
        }
        // Returns the orientation helper to portrait before window full screen is checked.
        if (customizeOrientationUtils != null) {
            customizeOrientationUtils.backToProtVideo();
        }
        // When the player is in window full screen, this back press only leaves it, before the
        // statistics and progress calls below are sent.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }

        // Live pages never send course progress.
        if (detailsType != 2) {
            // Progress is reported on leaving only when a video has been started (state not
            // normal) and the course is subscribed.
            if (customizeControlVideo.getCurrentState() != customizeControlVideo.CURRENT_STATE_NORMAL) {
                if (isSubscribe) {
                    updateApplyCourse(false);
                }
            }
        }
        //统计时间
        if (detailsType == 2) {

            // Live pages stop the status poll. Course pages instead close their visit with the
            // current time as the leave time.
            if (handler != null) {
                handler.removeCallbacks(runnable);
            }

        } else {

            //视频课程
            updateStatisticsLeaveTime(uuID, DateUtil.stampToDateHms(new Date().getTime()));
        }

        //销毁 setVideoAllCallBack 监听
        customizeControlVideo.setVideoAllCallBack(null);
        //页面延时关闭 Activity
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                //退出当前 Activity
                App.app.removeActivity(CourseDetailsActivity.this);
                //启动 Activity 效果
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);

            }
        }, 500);

        // Runs immediately. The delayed removal and fade transition happen 500 ms later.
        super.onBackPressed();
    }

    /**
     * Pauses whichever player is visible, marks the page paused and stops the live poll. onResume
     * reverses the poll and the flag.
     */
    @Override
    protected void onPause() {

        super.onPause();
        //首先判断是否正则播放，点击是否关闭
        if (customizeControlVideo.isInPlayingState()) {
            // Pauses only a player that is playing and not already paused, so a paused player is
            // not paused a second time.
            if (customizeControlVideo.getCurrentState() != customizeControlVideo.CURRENT_STATE_PAUSE) {
                LogManage.e(TAG, "onPause 暂停视频");
                getCurPlay().onVideoPause();
            }
        }
        // Blocks rotation handling until onResume.
        isPause = true;

        // On live pages the poll stops while the page is in the background.
        if (detailsType == 2) {

            if (handler != null) {
                handler.removeCallbacks(runnable);
            }
        }
    }

    /**
     * Returns the full-window player when one exists, else the inline player. This makes onPause
     * act on the view that is actually playing.
     */
    private CustomizeVideoPlayer getCurPlay() {

        if (customizeControlVideo.getFullWindowPlayer() != null) {
            return customizeControlVideo.getFullWindowPlayer();
        }
        return customizeControlVideo;
    }

    /**
     * Re-arms the live poll and refreshes the audio label. When audio is active and no video is
     * playing, it shows the continue text for the audio's resource.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Turns rotation handling back on for onConfigurationChanged.
        isPause = false;

        // Remove-then-post leaves exactly one pending poll tick, even if one was already queued.
        if (detailsType == 2) {

            if (handler != null) {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, TIME);
            }
        }
        //Audio
        if (getPlayService().isPlaying()) {
            // The label reads "playing" while the audio service plays, whatever the course.
            customizeControlVideo.getPlay_audio_tv().setText("正在播放");
        } else {
            customizeControlVideo.getPlay_audio_tv().setText("播放音频");
        }
        // Audio that is playing or paused takes over the continue text, unless the video is
        // already playing.
        if (getPlayService().isPausing() || getPlayService().isPlaying()) {
            LogManage.e(TAG, " onResume CurrentState" + customizeControlVideo.getCurrentState());
            if (!customizeControlVideo.isInPlayingState()) {
                idPosition(String.valueOf(getPlayService().getPlayingMusic().getAudioID()));
            }

        }


    }

    /**
     * Saves the current resource position, stops the poll, and releases the player, orientation
     * and location listeners. It clears the app's player resource ID and unregisters the receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        //保存播放记录
        try {
            // With no resource chosen, DbVideoID is null and there is nothing to save.
            if (DbVideoID != null) {
                customizeControlVideo.savePlayerState(DbVideoID);
            }
        } catch (org.xutils.ex.DbException e) {
            e.printStackTrace();
        }

        if (handler != null) {
            handler.removeCallbacks(runnable);
        }

        // The player is released after its state has been saved, because savePlayerState reads
        // from it.
        customizeControlVideo.release();

        if (customizeOrientationUtils != null) {
            customizeOrientationUtils.releaseListener();
        }

        if (location != null) {
            LocationUtils.getInstance(this).removeLocationUpdatesListener();
        }
        // Clears the player resource ID that SendVideoUrl and play store on the app.
        App.app.setPlayerVideoID(null);
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Hands rotation to the player, which switches to full screen. Nothing happens before the
     * first prepare or while paused.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // isPlay is false until onPrepared, so rotating before any video has played changes
        // nothing.
        if (!isPlay || isPause) {
            return;
        }
        //如果旋转了就全屏
        customizeControlVideo.onConfigurationChanged(this, newConfig, customizeOrientationUtils, true, true);
    }

    /**
     * 接口 获取默认视频Url Fragment
     * 页面详情图标 --> 跳转直播播放 --> 默认视频播放
     *
     * @param mediaUrl
     * @param FirstGroupID
     * @param FirstVideoID
     */
    @Override
    public void SetDefaultVideoUrl(String mediaUrl, int FirstGroupID, int FirstVideoID) {

        //第一资源播放与第一次返回资源ID 暂时不变。
        if (isSubscribe) {
            //1.播放该资源 2.修改资源UI 3.执行资源播放
            //判断 获取订阅资源 ID
            if (courseDetails.getSubscribe().getChapterPostion() != 0) {
                // Subscription positions are 1-based, hence the -1. For example, chapter position
                // 2 and section position 3 select chapter index 1 and child index 2, and the same
                // indexes become the selected positions.
                VideoUrl = courseDetails.getCourseChapter().getResList().get(courseDetails.getSubscribe().getChapterPostion() - 1).getResList().get(courseDetails.getSubscribe().getSectionPostion() - 1).getUrl();
                groupID = courseDetails.getCourseChapter().getResList().get(courseDetails.getSubscribe().getChapterPostion() - 1).getId();
                VideoID = courseDetails.getCourseChapter().getResList().get(courseDetails.getSubscribe().getChapterPostion() - 1).getResList().get(courseDetails.getSubscribe().getSectionPostion() - 1).getId();
                //资源展开 选中状态 设置组 , 子item 位置
                selectedGroupPosition = courseDetails.getSubscribe().getChapterPostion() - 1;
                selectedChildPosition = courseDetails.getSubscribe().getSectionPostion() - 1;

            } else {

                // Subscribed with no saved position, so the first resource passed in by the
                // fragment is used, together with its default catalog positions.
                VideoUrl = mediaUrl;
                groupID = FirstGroupID;
                VideoID = FirstVideoID;
                //选中状态下的
                selectedGroupPosition = detailsFragment.getDefaultGroupPosition();
                selectedChildPosition = detailsFragment.getDefaultChildPosition();
            }

        } else {

            // Not subscribed, so the fragment's first resource is used. SearchDBFindAll(true) may
            // then switch the selection to the resource last played for this course, without
            // touching the catalog.
            VideoUrl = mediaUrl;
            groupID = FirstGroupID;
            VideoID = FirstVideoID;
            //选中状态下的
            selectedGroupPosition = detailsFragment.getDefaultGroupPosition();
            selectedChildPosition = detailsFragment.getDefaultChildPosition();
            //是否是播放器 最后离开的资源
            try {
                // Passing true means only the fields change. The player is built once, below, from
                // whatever VideoUrl ends up selected.
                SearchDBFindAll(true);
            } catch (org.xutils.ex.DbException e) {
                e.printStackTrace();
            }
        }

        //构建播放器
        if (VideoUrl != null) {
            // Builds the player for the selected URL, then enables the start controls that
            // initData disabled.
            FileDownload(VideoUrl);
            customizeControlVideo.getStart_rl().setEnabled(true);
            customizeControlVideo.getStartButton().setEnabled(true);
        }

        if (isAutoPlay) {

            // After 1000 ms the auto-play resource is located with catalog and player updates
            // (false), then started through play().
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    SearchVideoPosition(String.valueOf(isAutoPlayID), false);
                    play();
                }
            }, 1000);
        }
    }

    /**
     * 接口：界面视频播放器跳转资源参数
     * 修改图标样式，修改视频URL，修改播放状态，播放器播放状态调整
     *
     * @param videoUrl
     * @param groupID
     * @param videoID
     */
    @Override
    public void SendVideoUrl(String videoUrl, int groupID, int videoID) {

        // A null URL is ignored, so the current selection and playback stay as they are.
        if (videoUrl != null) {

            LogManage.e(TAG, " 点击目录播放资源 VideoURL" + videoUrl + " GroupID " + groupID + "VideoID" + videoID);

            //详情 课程页面/直播页面 切换时候停止播放服务
            if (getPlayService().isPlaying()) {
                // Audio of this course is paused, so it can be resumed later. Audio of another
                // course is stopped.
                if (String.valueOf(courseID).equals(getPlayService().getPlayingMusic().getCouserID())) {
                    getPlayService().pause();
                } else {
                    getPlayService().stop();
                }
            }

            VideoUrl = videoUrl;
            this.groupID = groupID;

            // The old resource's position is saved before DbVideoID moves to the new one.
            // Reversing the order would save it under the wrong ID.
            if (DbVideoID != null) {

                //保存播放记录
                try {
                    customizeControlVideo.savePlayerState(DbVideoID);
                } catch (org.xutils.ex.DbException e) {
                    e.printStackTrace();
                }
            }

            this.VideoID = videoID;
            // DbVideoID and the app's player ID both follow the new VideoID before playback
            // starts.
            DbVideoID = String.valueOf(VideoID);
            App.app.setPlayerVideoID(DbVideoID);      //视频播放器资源ID存储
            playVideo(VideoUrl);
        }
    }

    /**
     * 执行资源播放
     * 1.设置播放录播位置
     * 2.构建播放器
     * 3.播放资源
     *
     * @param videoUrl
     */
    private void playVideo(String videoUrl) {
        //清除播放器背景图片
        customizeControlVideo.clearThumbImageView();
        // Hides the subscription and audio overlays, keeps the current speed and rebuilds the
        // player for the URL. The start is delayed by 1000 ms.
        customizeControlVideo.getSubscribe_course_ll().setVisibility(View.GONE);
        customizeControlVideo.getPlay_audio_rl().setVisibility(View.GONE);
        customizeControlVideo.getPlay_audio_tv().setVisibility(View.GONE);
        // Speed is read from the player before it is rebuilt, so the next video keeps the user's
        // speed.
        customizeVideoOptionBuilder.setSpeed(customizeControlVideo.getSpeed());
        FileDownload(videoUrl);     //播放资源
        //停留一秒后视频播放
        customizeControlVideo.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Seeks to the saved position for DbVideoID, then starts. The 1000 ms delay lets
                // the rebuild finish first.
                customizeControlVideo.playSeekOnStartPosition(DbVideoID);
                customizeControlVideo.startPlayLogic();
            }
        }, 1000);

    }

    /**
     * 课程统计数据
     */
    public void addStat() {

        // Posts the visit without a chapter, on a new background thread.
        new Thread(() -> addStatistics(uuID, false, null)).start();

    }

    /**
     * 视频/播放暂停 iocn 监听 -- 目录视频选中
     */
    private void play() {

        // Handles a start tap: relocates the selection when audio is active, highlights the
        // catalog once, stops or pauses the audio, then seeks and toggles playback.
        customizeControlVideo.clearThumbImageView();
        //判断播放状态(音频/视频)
        if (getPlayService().isPlaying() || getPlayService().isPausing()) {

            //界面获取焦点目录
            try {
                // Passing false lets a recorded resource of this course move the catalog selection
                // and rebuild the player.
                SearchDBFindAll(false);  //播放器播放状态图标修改，定位资源,styles
            } catch (org.xutils.ex.DbException e) {
                e.printStackTrace();
            }
        }

        // Start controls are off for 2000 ms, so repeated taps cannot toggle playback again. The
        // delayed runnable below turns them back on.
        customizeControlVideo.getStart_rl().setEnabled(false);
        customizeControlVideo.getStartButton().setEnabled(false);

        //目录获取焦点
        if (VideoUrl != null) {
            // catalogItemState becomes false 2000 ms after the first play, so only the first play
            // highlights the catalog item.
            if (catalogItemState) {
                if (catalogFragment != null) {
                    catalogFragment.setDefaultGroupItemColor(selectedGroupPosition, selectedChildPosition);
                }
            }
        }

        //关闭播放服务
        if (getPlayService().isPlaying()) {
            // Same rule as SendVideoUrl: pause audio of this course, stop audio of another.
            if (String.valueOf(courseID).equals(getPlayService().getPlayingMusic().getCouserID())) {
                getPlayService().pause();
            } else {
                getPlayService().stop();
            }
        }
        // Seeks to the saved position for VideoID before clickStartIcon toggles between start and
        // pause.
        customizeControlVideo.playSeekOnStartPosition(String.valueOf(VideoID));
        customizeControlVideo.clickStartIcon();
        // DbVideoID follows VideoID here, so later saves and onPrepared use the resource just
        // started.
        DbVideoID = String.valueOf(VideoID);
        App.app.setPlayerVideoID(DbVideoID);      // 获取当前播放的视频ID
        customizeControlVideo.getPlay_audio_rl().setVisibility(View.GONE);
        customizeControlVideo.getPlay_audio_tv().setVisibility(View.GONE);
        customizeControlVideo.getSubscribe_course_ll().setVisibility(View.GONE);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // From now on play() no longer highlights the catalog.
                catalogItemState = false;

                customizeControlVideo.getStart_rl().setEnabled(true);
                customizeControlVideo.getStartButton().setEnabled(true);

            }
        }, 2000);

    }


    /**
     * 检查资源播放是音频还是视频
     * SearchDBFindAll()
     * 如果是 true --> Activity 启动 以获取默认播放 VideoURL --> isApplySuccessful 判断是否有订阅的课程
     * 如果是 false
     *
     * @param isApplySuccessful
     */
    private void SearchDBFindAll(boolean isApplySuccessful) throws org.xutils.ex.DbException {

        // Looks through all stored records for one of this course. If its ID differs from VideoID,
        // the selection moves to it. Otherwise, when the flag is true, the positions are reset to
        // the fragment defaults.
        List<VideoAndAudioRecord> recordList = App.getDbManager().findAll(VideoAndAudioRecord.class);      //资源表

        // With no records, only the selected positions change, and only when the flag is true. The
        // field assignments that follow keep their current values.
        if (recordList == null) {

            if (isApplySuccessful) {

                // Assigning each field to itself leaves the selection unchanged. Only the two
                // position resets below have an effect.
                this.VideoUrl = VideoUrl;
                this.groupID = groupID;
                this.VideoID = VideoID;

                selectedGroupPosition = detailsFragment.getDefaultGroupPosition();
                selectedChildPosition = detailsFragment.getDefaultChildPosition();

            }

        } else {

            // Stays true only when no record belongs to this course.
            boolean checkRecord = true;
            for (int i = 0; i < recordList.size(); i++) {

                //判断是否与列表VideoId一致 id -> videoID;    url -> recordID
                if (String.valueOf(courseID).equals(recordList.get(i).getCourseID())) {

                    // For example, with courseID 5 and VideoID 10, a record (course 5, ID 12)
                    // leads to SearchVideoPosition("12", flag), and a record (course 5, ID 10)
                    // keeps resource 10.
                    if (String.valueOf(this.VideoID).equals(recordList.get(i).getRecordID())) {

                        if (isApplySuccessful) {

                            this.VideoUrl = VideoUrl;
                            this.groupID = groupID;
                            this.VideoID = VideoID;

                            selectedGroupPosition = detailsFragment.getDefaultGroupPosition();
                            selectedChildPosition = detailsFragment.getDefaultChildPosition();
                        }

                    } else {
                        // Every record of this course is handled in list order, so the last one
                        // decides the final selection.
                        SearchVideoPosition(recordList.get(i).getRecordID(), isApplySuccessful);

                    }
                    checkRecord = false;
                }
            }

            // No record for this course, so with the flag true the fragment's default positions
            // are used.
            if (checkRecord) {

                if (isApplySuccessful) {

                    this.VideoUrl = VideoUrl;
                    this.groupID = groupID;
                    this.VideoID = VideoID;

                    selectedGroupPosition = detailsFragment.getDefaultGroupPosition();
                    selectedChildPosition = detailsFragment.getDefaultChildPosition();

                }
            }

        }

    }

    /**
     * 播放资源定位
     *
     * @param VideoID
     * @param SetListSelection
     */
    private void SearchVideoPosition(String VideoID, boolean SetListSelection) {

        // Sets the selection to the resource with the given ID. When SetListSelection is false, it
        // also updates the catalog and builds the player. A non-numeric ID makes Integer.valueOf
        // throw NumberFormatException.
        List<CourseDetails.CourseChapterBean.ResListBeanX> resList = courseDetails.getCourseChapter().getResList();

        // A non-zero fold means each chapter entry is itself a playable resource, with no
        // children.
        if (courseDetails.getFold() != 0) {

            // group stays 0 when no chapter matches, so an unknown ID falls back to the first
            // chapter.
            int group = 0;
            for (int i = 0; i < resList.size(); i++) {

                if (Integer.valueOf(VideoID) == resList.get(i).getId()) {
                    group = i;
                    break;
                }
            }

            // Only the matching chapter is used, and only when it has a URL. Otherwise nothing
            // changes.
            for (int i = 0; i < resList.size(); i++) {

                if (i == group) {

                    if (resList.get(i).getUrl() != null) {

                        //目录定位
                        if (!SetListSelection) {
                            // The catalog expands or marks the group only when the caller asked
                            // for list updates.
                            catalogFragment.setGroupState(i);
                        }
                        VideoUrl = resList.get(i).getUrl(); //获取视频URL
                        // Folded chapters have no parent group, so groupID is 0, as in
                        // getVideoUrl.
                        this.groupID = 0;
                        this.VideoID = resList.get(i).getId();        //获取视频ID
                        //目录获取焦点
                        selectedGroupPosition = i;
                        // A folded chapter has no child index of its own, so the fragment's
                        // default child position is used.
                        selectedChildPosition = detailsFragment.getDefaultChildPosition();

                        // With SetListSelection true, the caller builds the player itself.
                        if (!SetListSelection) {

                            if (VideoUrl != null) {
                                customizeControlVideo.getStart_rl().setEnabled(true);
                                customizeControlVideo.getStartButton().setEnabled(true);
                                FileDownload(VideoUrl);
                            }
                        }
                    }
                }
            }
        } else {

            // Nested layout. The break leaves only the inner loop, so if an ID appears in more
            // than one chapter the last match wins. With no match, (0, 0) is used.
            int group = 0;
            int child = 0;
            for (int i = 0; i < resList.size(); i++) {

                List<CourseDetails.CourseChapterBean.ResListBeanX.ResListBean> resList1 = resList.get(i).getResList();

                // A chapter with a null child list is skipped.
                for (int j = 0; resList1 != null && j < resList1.size(); j++) {

                    if (Integer.valueOf(VideoID) == resList1.get(j).getId()) {
                        group = i;
                        child = j;
                        break;
                    }
                }
            }

            for (int i = 0; i < resList.size(); i++) {

                if (i == group) {

                    for (int j = 0; resList.get(i).getResList() != null && j < resList.get(i).getResList().size(); j++) {

                        if (j == child) {

                            if (resList.get(i).getResList().get(j).getUrl() != null) {
                                // Only type 3 children with a URL are selected. Any other type
                                // leaves the current selection as it was.
                                if (resList.get(i).getResList().get(j).getType() == 3) {
                                    //目录定位
                                    if (!SetListSelection) {
                                        catalogFragment.setDefaultGroupItemColor(i, j);
                                    }
                                    VideoUrl = resList.get(i).getResList().get(j).getUrl(); //获取视频URL
                                    this.groupID = resList.get(i).getId();
                                    this.VideoID = resList.get(i).getResList().get(j).getId();        //获取视频ID
                                    //目录获取焦点
                                    selectedGroupPosition = i;
                                    selectedChildPosition = j;

                                    // As in the folded branch, a true SetListSelection changes
                                    // only the fields.
                                    if (!SetListSelection) {
                                        if (VideoUrl != null) {
                                            customizeControlVideo.getStart_rl().setEnabled(true);
                                            customizeControlVideo.getStartButton().setEnabled(true);
                                            FileDownload(VideoUrl);
                                        }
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
     * 播放完成，获取上一次的视频Position
     * 获取下一个视频url，视频播放
     */
    private void getVideoUrl() {

        // Finds the resource after the current VideoID and plays it through SendVideoUrl. If there
        // is none, nothing is started.
        List<CourseDetails.CourseChapterBean.ResListBeanX> resList = courseDetails.getCourseChapter().getResList();

        // Folded layout: the next chapter with a URL is played, with groupID 0.
        if (courseDetails.getFold() != 0) {

            // For example, with chapter IDs [4, 7, 9] and VideoID 7, group is 1, and the next
            // chapter, ID 9, plays if it has a URL. An unknown VideoID leaves group 0, so the
            // search starts at index 1.
            int group = 0;
            for (int i = 0; i < resList.size(); i++) {

                if (VideoID == resList.get(i).getId()) {

                    group = i;
                    break;

                }
            }
            //视频播放完选中下一个title 并且在父类播放器播放下一个视频
            for (int i = 0; i < resList.size(); i++) {

                // Only chapters after the current one are checked, so the last chapter has no
                // successor.
                if (i > group) {

                    if (resList.get(i).getUrl() != null) {

                        catalogFragment.setGroupState(i);

                        // SendVideoUrl saves the finished position, moves the IDs and starts the
                        // new video after its delay.
                        SendVideoUrl(resList.get(i).getUrl(), 0, resList.get(i).getId());

                        return;

                    }
                }
            }
        } else {

            // Nested layout: first the later children of the same chapter, then the children of
            // the later chapters, each from the first child. Only type 3 children with a URL
            // count.
            int group = 0;
            int child = 0;
            for (int i = 0; i < resList.size(); i++) {

                List<CourseDetails.CourseChapterBean.ResListBeanX.ResListBean> resList1 = resList.get(i).getResList();

                for (int j = 0; resList1 != null && j < resList1.size(); j++) {

                    // The break leaves only the inner loop, so a duplicate ID in a later chapter
                    // decides group and child.
                    if (VideoID == resList1.get(j).getId()) {
                        group = i;
                        child = j;
                        break;
                    }

                }
            }

            // For example, group 1 and child 2 try child 3 onward in chapter 1, then chapter 2
            // from child 0.
            LogManage.e(TAG, " getVideoUrl groupPosition " + group + " childPosition " + child);
            //视频播放完选中下一个title 并且在父类播放器播放下一个视频
            for (int i = 0; i < resList.size(); i++) {

                if (i == group) {

                    for (int j = 0; resList.get(i).getResList() != null && j < resList.get(i).getResList().size(); j++) {
                        // Children up to and including the finished one are skipped.
                        if (j > child) {
                            if (resList.get(i).getResList().get(j).getUrl() != null) {

                                if (resList.get(i).getResList().get(j).getType() == 3) {

                                    catalogFragment.setDefaultGroupItemColor(i, j);
                                    SendVideoUrl(resList.get(i).getResList().get(j).getUrl(), resList.get(i).getId(), resList.get(i).getResList().get(j).getId());
                                    LogManage.e(TAG, " getVideoUrl === 1 ");
                                    return;

                                }
                            }
                        }
                    }

                } else {

                    // The first playable child of a later chapter is taken, and the method returns
                    // at once.
                    if (i > group) {

                        for (int j = 0; resList.get(i).getResList() != null && j < resList.get(i).getResList().size(); j++) {

                            if (resList.get(i).getResList().get(j).getUrl() != null) {

                                if (resList.get(i).getResList().get(j).getType() == 3) {

                                    catalogFragment.setDefaultGroupItemColor(i, j);
                                    SendVideoUrl(resList.get(i).getResList().get(j).getUrl(), resList.get(i).getId(), resList.get(i).getResList().get(j).getId());
                                    LogManage.e(TAG, " getVideoUrl === 2 ");
                                    return;

                                }
                            }
                        }
                    } else {
                        // Chapters before the current one are only logged.
                        LogManage.e(TAG, " 最后一个 ");
                    }
                }
            }
        }
    }


    /**
     * 从直播页面进入直播界面 iocn 监听
     */
    private void enterLiveActivity() {

        //判断播放状态(音频/视频)
        if (getPlayService().isPlaying() || getPlayService().isPausing()) {
            // Playing or paused audio of this course is paused, and audio of another course is
            // stopped, before the live screen opens.
            if (String.valueOf(courseID).equals(getPlayService().getPlayingMusic().getCouserID())) {
                getPlayService().pause();
            } else {
                getPlayService().stop();
            }

        }

        // The live screen gets this page's uuID, the visit addStat posts, so that it closes it.
        //视频界面进入直播统计
        addStat();

        // LiveActivity receives the visit ID and the live ID, theme and URL gathered from the
        // extras or from the details response.
        Bundle bundle = new Bundle();
        bundle.putString("UUID", uuID);
        bundle.putInt("liveID", liveID);
        bundle.putString("liveTheme", liveTheme);
        bundle.putString("liveUrl", liveUrl);
        startActivity(LiveActivity.class, bundle);

    }

    /**
     * 从目录页面进入到音频播放界面 iocn 监听
     */
    private void EnterIntoAudioActicty() {


        //判断当前视频播放状态
        if (customizeControlVideo.isInPlayingState()) {
            // Pauses the inline player only when it is playing and not already paused.
            if (customizeControlVideo.getCurrentState() != customizeControlVideo.CURRENT_STATE_PAUSE) {
                LogManage.e(TAG, "EnterIntoAudioActicty 暂停视频");
                customizeControlVideo.onVideoPause();
            }
        }
        // courseIfEqual tells the audio screen whether to start this course fresh (true) or
        // continue the audio already loaded for it (false).
        Bundle bundle = new Bundle();
        // No audio loaded yet counts as a fresh start.
        if (getPlayService().getPlayingMusic() == null) {
            bundle.putBoolean("courseIfEqual", true);
        } else {
            // Audio of another course is stopped, and the service's position, speed and add state
            // are reset before switching.
            if (!String.valueOf(courseID).equals(getPlayService().getPlayingMusic().getCouserID())) {         //获取播放课程的详情ID
                getPlayService().setMusicPosition(666);     //课程返回来以后给播放位置设置为空
                getPlayService().stop();
                App.app.setAudioSpeed(1.0f);
                getPlayService().setAdd(false);

                //音乐是否自动播放
                bundle.putInt("AudioAutoPlay", 1);
                // AudioAutoPlay 1 is sent only on this course switch.
                bundle.putBoolean("courseIfEqual", true);
            } else {
                // Same course, so the audio screen continues the current track.
                bundle.putBoolean("courseIfEqual", false);
            }
        }

        // Course title and lecturer names are set only through their setters, so they stay null
        // unless some caller has set them.
        bundle.putBoolean("isCourseOrDown", true);    //是否从课程进入到播放音频界面
        bundle.putBoolean("CourseWhetherToSubscribe", isSubscribe);    //如果课程订阅将课程订阅这些数据传递到播放界面
        bundle.putString("courseID", String.valueOf(courseID));
        bundle.putString("courseTitle", getCourseTitle());
        bundle.putString("AudioLecturerNames", getCourseLecturerNames());
        bundle.putString("courseCover", courseCover);
        startActivity(AudioActivity.class, bundle);

    }

    /**
     * 课程视频文件的下载，或者获取本地下载地址
     *
     * @param VideoUrl
     */

    private void FileDownload(String VideoUrl) {

        //获取全部下载任务
        List<AbsEntity> totleTaskList = Aria.download(this).getTotleTaskList();

        // Collects the Aria tasks that belong to this user's history: the history user ID matches
        // the stored userID (default 0), and both the file ID from the task's extend-field JSON
        // and the URL match.
        if (totleTaskList != null && !totleTaskList.isEmpty()) {

            try {
                // Any exception while scanning, such as unparsable extend-field JSON, stops the
                // scan and keeps what was collected so far.
                List<DownloadHistory> all = App.getDbManager().findAll(DownloadHistory.class);

                if (all != null) {
                    for (int i = 0; i < all.size(); i++) {

                        if (String.valueOf(App.getSharedPreferences().getInt("userID", 0)).equals(all.get(i).getDownloadUserID())) {

                            for (int j = 0; j < totleTaskList.size(); j++) {

                                AbsEntity absEntity = totleTaskList.get(j);
                                // The extend field is parsed as JSON, and its downloadFileID must
                                // equal the history entry's file ID.
                                String extendField = Aria.download(this).load(((DownloadEntity) absEntity).getDownloadUrl()).getExtendField();
                                JSONObject jsonObject = new JSONObject(extendField);

                                if (all.get(i).getDownloadFileID().equals(jsonObject.getString("downloadFileID"))) {
                                    if (all.get(i).getDownloadFileUrl().equals(((DownloadEntity) absEntity).getDownloadUrl())) {
                                        mData.add(totleTaskList.get(j));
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

        // Without a matching download, the player streams the given URL.
        if (mData == null || mData.isEmpty()) {
            LogManage.e(TAG, " --- 3 --- ");
            customizeVideoOptionBuilder.setUrl(VideoUrl).setCacheWithPlay(false).build(customizeControlVideo);

        } else {

            try {
                // Becomes false once a finished task with the same URL is found.
                boolean checkDownloadUrl = true;
                for (int i = 0; i < mData.size(); i++) {
                    AbsEntity absEntity = mData.get(i);

                    /**
                     * 根据下载的URL，判断哪一个是下载完成的文件。--下载完成 直接播放下载完成的文件，未完成，执行else语句
                     *
                     */
                    if (VideoUrl.equals(((DownloadEntity) absEntity).getDownloadUrl()) && absEntity.getState() == 1) {

                        // A task with the same URL and state 1, which the block comment above
                        // treats as finished, is played from its local download path.
                        checkDownloadUrl = false;
                        LogManage.e(TAG, " --- 1 --- 已缓存 视频播放器获取本地缓存路径 " + ((DownloadEntity) absEntity).getDownloadPath());
                        customizeVideoOptionBuilder.setUrl(((DownloadEntity) absEntity).getDownloadPath()).setCacheWithPlay(false).build(customizeControlVideo);
                        break;

                    }
                }

                // No finished local copy, so the player streams the network URL.
                if (checkDownloadUrl) {

                    LogManage.e(TAG, " --- 2 --- ");
                    customizeVideoOptionBuilder.setUrl(VideoUrl).setCacheWithPlay(false).build(customizeControlVideo);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据课程是否有音频文件，界面音频图标显示
     */
    private void isAudioFile() {

        // Walks every chapter's children and collects those with a non-empty audio URL. Null
        // chapter or child lists are skipped.
        if (courseDetails.getCourseChapter() != null) {

            if (courseDetails.getCourseChapter().getResList() != null) {
                // Results are appended, so each call adds more entries. It runs once per
                // successful details response.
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

    /**
     * 根据 LiveState 直播状态显示
     * 直播状态 -> state
     * 通过 Handler 对直播状态进行检测
     */
    private void LiveState() {
        // Redraws the live overlay for liveStatus. Values other than 0, 1, 2 and 4 change nothing,
        // and the poll only continues if the runnable had already re-posted itself.
        LogManage.e(TAG, " 直播状态 " + liveStatus);
        // Status 0 hides the start controls, shows theme, lecturer, time range and state text, and
        // keeps polling.
        if (liveStatus == 0) {
            //直播未开始
            customizeControlVideo.getStart_rl().setVisibility(View.GONE);
            customizeControlVideo.getStartButton().setVisibility(View.GONE);
            customizeControlVideo.getLiveThemeTv().setVisibility(View.VISIBLE);
            customizeControlVideo.getLive_hint_lecturer_tv().setVisibility(View.VISIBLE);
            customizeControlVideo.getLiveBeginTimeTv().setVisibility(View.VISIBLE);
            customizeControlVideo.getLive_hint_live_state_tv().setVisibility(View.VISIBLE);
            customizeControlVideo.getLiveThemeTv().setText(liveTheme);
            customizeControlVideo.getLive_hint_lecturer_tv().setText(liveLecturer);
            // Shows the begin and end stamps joined by " - ", both formatted with
            // DateUtil.stampToDateYd.
            customizeControlVideo.getLiveBeginTimeTv().setText(DateUtil.stampToDateYd(liveBeginTime) + " - " + DateUtil.stampToDateYd(liveEndTime));
            customizeControlVideo.getLive_hint_live_state_tv().setText("直播未开始");

            // Polling continues until the status changes.
            if (handler != null) {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, TIME);
            }
            isLive = false;

        } else if (liveStatus == 2) {
            //直播结束
            customizeControlVideo.getStart_rl().setVisibility(View.GONE);
            customizeControlVideo.getStartButton().setVisibility(View.GONE);
            customizeControlVideo.getLiveThemeTv().setVisibility(View.VISIBLE);
            customizeControlVideo.getLive_hint_lecturer_tv().setVisibility(View.VISIBLE);
            customizeControlVideo.getLiveBeginTimeTv().setVisibility(View.VISIBLE);
            customizeControlVideo.getLive_hint_live_state_tv().setVisibility(View.VISIBLE);
            customizeControlVideo.getLiveThemeTv().setText(liveTheme);
            customizeControlVideo.getLive_hint_lecturer_tv().setText(liveLecturer);
            customizeControlVideo.getLiveBeginTimeTv().setText(DateUtil.stampToDateYd(liveBeginTime) + " - " + DateUtil.stampToDateYd(liveEndTime));
            customizeControlVideo.getLive_hint_live_state_tv().setText("直播已结束");
            // An ended live stream stops the poll, so nothing restarts it here except onResume.
            if (handler != null) {
                handler.removeCallbacks(runnable);
            }

        } else if (liveStatus == 1 || liveStatus == 4) {
            //liveStatus = 1(直播中)  4(调试中)
            customizeControlVideo.getStart_rl().setVisibility(View.VISIBLE);
            customizeControlVideo.getStartButton().setVisibility(View.VISIBLE);
            customizeControlVideo.getStartButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Live playback needs a login. Otherwise the login screen opens with
                    // loginFlag, and its success broadcast restarts this page.
                    if (App.getSharedPreferences().getBoolean("isLogin", false)) {
                        enterLiveActivity();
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
                        enterLiveActivity();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("loginFlag", true);
                        startActivity(LoginActivity.class, bundle);
                    }
                }
            });


            // Status 1 and 4 share the controls and the poll, and differ only in the state text.
            isLive = true;
            customizeControlVideo.getLive_hint_live_state_tv().setVisibility(View.VISIBLE);
            if (liveStatus == 1) {
                customizeControlVideo.getLive_hint_live_state_tv().setText("直播中");
            } else if (liveStatus == 4) {
                customizeControlVideo.getLive_hint_live_state_tv().setText("调试中");
            }
            // Keeps polling while live, so the page notices when the stream ends.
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
        // Requests the same details endpoint with only the course ID, and keeps just liveStatus.
        // LiveState shows the result on the next poll tick.
        RequestParams params = RequestParamsUtils.getInstance();
        params.setUri("https://api.example:9001/avctraining/course/detail");
        params.addBodyParameter("id", String.valueOf(courseID));
        // The request is asynchronous, and errors or cancellations are ignored. liveStatus then
        // keeps its value and the poll goes on.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Gson returns null for an empty body, which the following check covers.
                CourseDetails details = new Gson().fromJson(result, CourseDetails.class);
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
     * 获取 Fragment 传递过来的数据，根据关闭按钮的情况，设置 audio 界面 跳转按钮的显示等
     *
     * @param isVisibility
     */
    @Override
    public void SetAudioIconState(boolean isVisibility) {

        // Live pages never show the audio entry, whatever the caller passes.
        if (detailsType != 2) {

            if (isVisibility) {
                customizeControlVideo.getPlay_audio_iv().setVisibility(View.VISIBLE);
                customizeControlVideo.getPlay_audio_rl().setVisibility(View.VISIBLE);
                customizeControlVideo.getPlay_audio_tv().setVisibility(View.VISIBLE);

                // The label reads "playing" only while the service plays audio of this same
                // course.
                if (getPlayService().isPlaying() && String.valueOf(courseID).equals(getPlayService().getPlayingMusic().getCouserID())) {
                    customizeControlVideo.getPlay_audio_tv().setText("正在播放");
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
     * 根据视频ID，获取课程组Position
     *
     * @param recordID
     */
    private void idPosition(String recordID) {

        // Fills the continue overlay with the 1-based chapter, and for the nested layout also the
        // section and name, of the resource with recordID. An unknown ID leaves the text as it
        // was.
        if (courseDetails != null) {
            List<CourseDetails.CourseChapterBean.ResListBeanX> resList = courseDetails.getCourseChapter().getResList();

            // Folded layout: only the chapter label is set, from the matching chapter index plus
            // one.
            if (courseDetails.getFold() != 0) {
                for (int i = 0; i < resList.size(); i++) {
                    if (Integer.valueOf(recordID) == resList.get(i).getId()) {
                        // For example, the third chapter (index 2) gives chapter number 3, written
                        // out by NumberConversionUtil.numberToChinese.
                        customizeControlVideo.getSubscribe_course_group_name_tv().setText("继续学习 : 第" + NumberConversionUtil.numberToChinese(i + 1) + "章");
                        break;
                    }
                }
            } else {
                // Nested layout: a match in chapter index 1 at child index 2 shows chapter 2 and
                // section 3 with that child's name. The break leaves only the inner loop.
                for (int i = 0; i < resList.size(); i++) {
                    List<CourseDetails.CourseChapterBean.ResListBeanX.ResListBean> resList1 = resList.get(i).getResList();

                    for (int x = 0; resList1 != null && x < resList1.size(); x++) {
                        if (Integer.valueOf(recordID) == resList1.get(x).getId()) {
                            customizeControlVideo.getSubscribe_course_group_name_tv().setText("继续学习 : 第" + NumberConversionUtil.numberToChinese(i + 1) + "章");
                            customizeControlVideo.getSubscribe_course_child_name_tv().setText("第" + NumberConversionUtil.numberToChinese(x + 1) +
                                    "节 : " + courseDetails.getCourseChapter().getResList().get(i).getResList().get(x).getName());
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取课程详情
     */
    private void getCourseDetailsMessage() {

        // Loads the course once. On success it fills every course field, builds the pager and sets
        // up the live and subscription state. On a forced-offline message it shows the offline
        // dialog.
        RequestParams params = RequestParamsUtils.getInstance();
        params.setUri("https://api.example:9001/avctraining/course/detail");

        // uid is sent only when logged in, so the server can return the user's subscription.
        if (App.getSharedPreferences().getBoolean("isLogin", false)) {
            params.addBodyParameter("uid", String.valueOf(App.getSharedPreferences().getInt("userID", 0)));
        }
        params.addBodyParameter("id", String.valueOf(courseID));

        LogManage.e(TAG, " CourseDetails RequestParams ：" + params.toString());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                LogManage.e(TAG, " CourseDetails onSuccess ：" + result);
                // Replaced on every response, including failed ones, whose resMsg is read below.
                courseDetails = new Gson().fromJson(result, CourseDetails.class);
                if (courseDetails.isSuccess()) {
                    LogManage.e(TAG, " courseDetails.getLiveStatus " + courseDetails.getLiveStatus());
                    // Seeds liveStatus for LiveState and for the later polls.
                    liveStatus = courseDetails.getLiveStatus();
                    // The cover becomes the player thumbnail through Glide and is stored for the
                    // audio screen and the catalog.
                    if (!TextUtils.isEmpty(courseDetails.getCover())) {
                        courseCover = courseDetails.getCover();
                        ImageView imageView = new ImageView(CourseDetailsActivity.this);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(CourseDetailsActivity.this).load(courseCover).into(imageView);
                        customizeControlVideo.setThumbImageView(imageView);
                    }

                    courseMenuBeanList = courseDetails.getCourseMenu();
                    // Must run before the audio entry check below, which reads audioList.
                    isAudioFile();

                    //title 数据加入
                    for (int i = 0; i < courseDetails.getCourseMenu().size(); i++) {

                        titles.add(courseDetails.getCourseMenu().get(i).getName());
                    }
                    //Fragment 加入 viewPager
                    for (int i = 0; i < courseMenuBeanList.size(); i++) {

                        // Types 1 to 4 map to details, catalog, courseware and exercises. Other
                        // types add a title but no fragment.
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

                    // The adapter pairs titles with mFragmentList, and the tab layout follows the
                    // pager.
                    detailsViewPagerAdapter = new DetailsViewPagerAdapter(getSupportFragmentManager(),
                            titles, mFragmentList);
                    viewPager.setAdapter(detailsViewPagerAdapter);
                    tabLayout.setupWithViewPager(viewPager);

                    // A "Catalog" request selects the catalog page by its index. For example, menu
                    // types [1, 2, 3] put the catalog at index 1.
                    if ("Catalog".equals(tabLayoutPosition)) {
                        if (catalogFragment != null) {

                            for (int i = 0; i < mFragmentList.size(); i++) {
                                // Compares by reference, so the exact catalog instance created
                                // above is found.
                                if (catalogFragment == mFragmentList.get(i)) {
                                    viewPager.setCurrentItem(i);
                                    break;
                                }
                            }
                        }
                    }

                    //直播
                    if (courseDetails.getLiveFlag() == 1) {
                        // The server turns this page into a live page, which is why getDetailsType
                        // can be 2 without the extra. The lecturer comes from the first entry in
                        // the list.
                        detailsType = 2;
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

                    // Runs after the live switch. For live pages SetAudioIconState changes
                    // nothing, so the audio entry stays as it was.
                    if (audioList.size() != 0) {
                        SetAudioIconState(true);
                    } else {
                        SetAudioIconState(false);
                    }


                    // A successful subscription sets isSubscribe, which turns on progress updates
                    // on completion and back, and the resume position in SetDefaultVideoUrl.
                    if (courseDetails.getSubscribe() != null && courseDetails.getSubscribe().isSuccess()) {

                        isSubscribe = true;

                        customizeControlVideo.getSubscribe_course_ll().setVisibility(View.VISIBLE);
                        // Positions are 1-based, and 0 means no saved chapter or section, so that
                        // label is left as it was.
                        if (courseDetails.getSubscribe().getChapterPostion() != 0) {
                            customizeControlVideo.getSubscribe_course_group_name_tv().setText("继续学习 : 第" + NumberConversionUtil.numberToChinese(courseDetails.getSubscribe().getChapterPostion()) + "章");
                        }
                        if (courseDetails.getSubscribe().getSectionPostion() != 0) {
                            customizeControlVideo.getSubscribe_course_child_name_tv().setText("第" + NumberConversionUtil.numberToChinese(courseDetails.getSubscribe().getSectionPostion()) +
                                    "节 : " + courseDetails.getCourseChapter().getResList().get(courseDetails.getSubscribe().getChapterPostion() - 1).getResList().get(courseDetails.getSubscribe().getSectionPostion() - 1).getName());
                        }


                    }
                } else {

                    // Failure. Only the forced-offline message is acted on, by showing the offline
                    // dialog.
                    if (courseDetails != null) {
                        String resMsg = courseDetails.getResMsg();
                        if (!TextUtils.isEmpty(resMsg)) {
                            if (resMsg.equals("账号已登录，您已被迫下线")) {
                                OffLineUtils offLineUtils = new OffLineUtils(CourseDetailsActivity.this, CourseDetailsActivity.this);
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
     * 统计信息  添加
     *
     * @param uuid
     * @param hasChapter
     * @param chapterID
     */
    public void addStatistics(String uuid, boolean hasChapter, String chapterID) {

        // Creates the visit record for uuid. It sends uid when logged in, plus the course, an
        // optional chapter, the location and client "1".
        RequestParams params = RequestParamsUtils.getInstance();
        params.setUri("https://api.example:9001/avctraining/visit");
        if (App.app.getSharedPreferences().getBoolean("isLogin", false)) {
            params.addBodyParameter("uid", String.valueOf(App.app.getSharedPreferences().getInt("userID", 0)));
        }
        params.addBodyParameter("uuid", uuid);
        params.addBodyParameter("course", String.valueOf(courseID));

        // A chapter is sent only when hasChapter is true, as for a catalog click. addStat passes
        // false.
        if (hasChapter) {
            params.addBodyParameter("chapter", chapterID);
        }
        if (location != null) {
            // locate is sent as "longitude,latitude", for example "116.4,39.9", along with the
            // address LocationUtils resolves for the same point.
            params.addBodyParameter("locate", location.getLongitude() + "," + location.getLatitude());
            params.addBodyParameter("address", LocationUtils.getInstance(this).getAddress(location.getLatitude(), location.getLongitude()));
        }
        params.addBodyParameter("client", "1");

        LogManage.e(TAG, " 添加课程统计 请求信息 : " + params.toString());

        // Asynchronous POST. Success only logs the server's success flag, and errors are ignored.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    LogManage.e(TAG, " 添加课程统计 请求状态 ：" + (boolean) jsonObject.get("success"));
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


    /**
     * 更新统计时间 修改
     *
     * @param uuid
     * @param time
     */
    public static void updateStatisticsLeaveTime(String uuid, String time) {

        // Static and reads no instance state. It sends the leave time for the visit uuid by PUT.
        RequestParams params = RequestParamsUtils.getInstance();
        params.setUri("https://api.example:9001/avctraining/visit");
        params.addBodyParameter("uuid", uuid);
        params.addBodyParameter("outTime", time);

        LogManage.e(TAG, " 课程统计修改离开时间 请求信息 : " + params.toString());

        // Success logs the server's success flag. Errors and cancellations are ignored.
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    LogManage.e(TAG, " 课程统计修改离开时间 请求状态 ：" + (boolean) jsonObject.get("success"));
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

    /**
     * 更新订阅课程
     *
     * @param complete
     */
    private void updateApplyCourse(boolean complete) {
        // Sends subscribed progress by PUT. The userId is the stored userID, or 0 when none is
        // stored.
        RequestParams params = RequestParamsUtils.getInstance();
        params.setUri("https://api.example:9001/avctraining/course/subscribe");

        params.addBodyParameter("userId", String.valueOf(App.app.getSharedPreferences().getInt("userID", 0)));
        params.addBodyParameter("course", String.valueOf(courseID));


        // Completion sends the finished resource as the chapter with progress 1.
        if (complete) {
            //整个课程完成
            params.addBodyParameter("chapter", String.valueOf(VideoID));
            params.addBodyParameter("progress", String.valueOf(1));
        } else {

            // Otherwise both current IDs are sent. For example, groupID 3 and VideoID 15 send
            // chapter 3 and section 15, and a folded course sends chapter 0.
            params.addBodyParameter("chapter", String.valueOf(groupID));
            params.addBodyParameter("section", String.valueOf(VideoID));

        }

        LogManage.e(TAG, " 修改订阅 请求信息 : " + params.toString());
        // The response is only logged.
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogManage.e(TAG, " updateApplyCourse onSuccess " + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogManage.e(TAG, " updateApplyCourse onError " + ex.toString());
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
     * Read when opening the audio screen. It is only filled through setCourseTitle.
     */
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

    /**
     * Set only through setFold. The navigation methods read courseDetails.getFold() instead.
     */
    public int getFold() {
        return fold;
    }

    public void setFold(int fold) {
        this.fold = fold;
    }

    /**
     * The visit ID generated in initData, shared with callers that need the same visit record.
     */
    public String getUuID() {
        return uuID;
    }

    /**
     * 获取video 界面详情类型
     *
     * @return
     */
    public int getDetailsType() {

        // 2 for live pages, including pages switched to live by the details response.
        return detailsType;
    }

    /**
     * 接口 外部调用 获取课件页面 WebView url
     *
     * @return
     */

    public String getCoursewareUrl() {
        // Holds whatever setCoursewareUrl last stored, or null.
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

    @Override
    public void videoPause() {
        LogManage.e(TAG, "videoPause 音频开始播放了");

        //首先判断是否正则播放，点击是否关闭
        if (customizeControlVideo.isInPlayingState()) {
            // Called when audio starts. Unlike onPause, it pauses only the inline player, and only
            // when it is playing and not already paused.
            if (customizeControlVideo.getCurrentState() != customizeControlVideo.CURRENT_STATE_PAUSE) {
                LogManage.e(TAG, "videoPause 暂停视频");
                customizeControlVideo.onVideoPause();
            }
        }

    }
}
