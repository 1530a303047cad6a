/*
 * Lists the audio chapters of one course, drives the shared play service for them and manages this
 * user's downloads of the chapter files. initData reads the launch extras, starts the chapter
 * request and rebuilds mData from Aria tasks that match the user's DownloadHistory rows. When the
 * request succeeds, the chapters become OnlineMusic entries for the play service, and
 * searchAudioLocation picks the chapter to highlight or play from VideoAndAudioRecord rows. Player
 * events update the seek bar, play button and list highlight, while Aria callbacks, routed through
 * the listener proxy, update each row's download state. isResetResource blocks most player UI
 * updates until resetMessage reloads the service's list.
 */
package com.garbezo.cch.training.voice.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadGroupEntity;
import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsEntity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.activity.BaseActivity;
import com.garbezo.cch.training.activity.LoginActivity;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.db.CoursePlayRecord;
import com.garbezo.cch.training.db.DownloadDataManager;
import com.garbezo.cch.training.db.DownloadHistory;
import com.garbezo.cch.training.db.VideoAndAudioRecord;
import com.garbezo.cch.training.net.OffLineUtils;
import com.garbezo.cch.training.net.RequestParamsUtils;
import com.garbezo.cch.training.utils.LogManage;
import com.garbezo.cch.training.utils.Message;
import com.garbezo.cch.training.voice.adapter.AudioListAdapter;
import com.garbezo.cch.training.voice.application.AppCache;
import com.garbezo.cch.training.voice.bean.AudioListBean;
import com.garbezo.cch.training.voice.model.Music;
import com.garbezo.cch.training.voice.model.OnlineMusic;
import com.garbezo.cch.training.voice.service.EventCallback;
import com.garbezo.cch.training.voice.service.OnPlayerEventListener;
import com.garbezo.cch.training.voice.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AudioActivity extends BaseActivity implements View.OnClickListener, OnPlayerEventListener, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "AudioActivity";

    @ViewInject(R.id.audio_lv)
    ListView audio_lv;

    /**
     * Shows the current speed as text such as "1.25X" and cycles it on tap. It is hidden below
     * Android M or when no play service is available.
     */
    @ViewInject(R.id.audio_player_speed_tv)
    TextView audio_player_speed_tv;

    @ViewInject(R.id.exit_audio_Activity_rl)
    RelativeLayout exitActivity;

    @ViewInject(R.id.download_all_audio_tv)
    TextView download_all_audio_tv;

    @ViewInject(R.id.audio_course_tltle_tv)
    TextView audio_course_tltle_tv;

    @ViewInject(R.id.audio_lecturer_name_tv)
    TextView audio_lecturer_name_tv;

    @ViewInject(R.id.audio_cover_iv)
    ImageView audio_cover_iv;

    /**
     * Its max is set to the service's audio duration, so progress uses the same units as
     * getCurrentPosition and seekTo.
     */
    @ViewInject(R.id.sb_progress)
    SeekBar sbProgress;
    @ViewInject(R.id.audio_duration)
    TextView audio_duration;
    @ViewInject(R.id.audio_duration_played)
    TextView audio_duration_played;
    @ViewInject(R.id.playing_pre)
    ImageView playing_pre;
    @ViewInject(R.id.playing_play)
    ImageView playing_play;
    @ViewInject(R.id.playing_next)
    ImageView playing_next;

    @ViewInject(R.id.audio_name_tv)
    TextView audio_name_tv;

    /**
     * Comes from the launch intent and is sent with the chapter request. It is compared with
     * record and music course IDs, and is parsed with Integer.valueOf for download extend fields,
     * so it must be a numeric string or a NumberFormatException is thrown.
     */
    private String courseID;

    private String courseTitle;
    private String courseLecturer;
    private String courseCover;

    /**
     * Read from the "AudioAutoPlay" extra. While it is 1, the player UI callbacks are ignored, and
     * the next play action first runs resetMessage, which sets it back to 0.
     */
    private int isResetResource = 0;

    private AudioListAdapter audioListAdapter;

    /**
     * Flattened chapters that have a non-empty audio URL. Indices here match onlineMusicList and
     * the list handed to the play service, so a list position can be passed straight to
     * play(position).
     */
    private List<AudioListBean.ResListBeanX.ResListBean> audioList = new ArrayList<>();

    private AudioListBean audioListBean;

    /**
     * Built from audioList in the same order and passed to the play service by updatePlayerList.
     */
    private List<OnlineMusic> onlineMusicList = new ArrayList<>();

    /**
     * From "isCourseOrDown", default true. When true, auto-play after loading depends on
     * courseIfEqual or equal; when false, it depends on isAutoPlayAudio and isAutoAudioID.
     */
    private boolean isCourseOr = true;


    /**
     * Only read from the intent when isCourseOr is true. If it is true, playback starts 500 ms
     * after the chapter list loads.
     */
    private boolean courseIfEqual = false;

    private boolean isAutoPlayAudio = false;

    /**
     * Chapter id that getPosition searches for. It is only read when isAutoPlayAudio is true.
     */
    private int isAutoPlayAudioID;

    private boolean isAutoAudioID = true;

    /**
     * Passed to the play service. After login, it also decides whether a finished chapter is
     * marked in the list.
     */
    private boolean isSubscribe = false;


    /**
     * True while the user drags the seek bar, so onPublish does not move the thumb under the
     * finger.
     */
    private boolean isDraggingProgress;
    /**
     * Progress value last written to the played-time text. The text changes only once progress
     * moves at least 1000 away from it.
     */
    private int mLastProgress;

    /**
     * Cycles 1.0 → 1.25 → 1.5 → 2.0 → 1.0. onPlayerStart applies it again whenever it is not 1.0.
     */
    private float defaultPlayerSpeed = 1.00f;

    /**
     * Set by searchAudioLocation(false) when a record for this course names a listed chapter, and
     * can be cleared by equalID. When isCourseOr is true and courseIfEqual is false, it decides
     * whether playback starts automatically.
     */
    private boolean equal = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_audio);
    }

    /**
     * courseID must be read before getCourseAudio, because the request adds it as a parameter at
     * once. The request is asynchronous, and its callback reads the title, lecturer, cover and
     * auto-play flags that are set below.
     */
    @Override
    protected void initData() {
        courseID = getIntent().getStringExtra("courseID");
        LogManage.e(TAG, " Intent CourseID " + courseID);

        getCourseAudio();

        isSubscribe = getIntent().getBooleanExtra("CourseWhetherToSubscribe", false);
        courseTitle = getIntent().getStringExtra("courseTitle");
        courseLecturer = getIntent().getStringExtra("AudioLecturerNames");
        courseCover = getIntent().getStringExtra("courseCover");
        isResetResource = getIntent().getIntExtra("AudioAutoPlay", 0);

        isCourseOr = getIntent().getBooleanExtra("isCourseOrDown", true);
        if (isCourseOr) {
            courseIfEqual = getIntent().getBooleanExtra("courseIfEqual", false);
        }
        isAutoPlayAudio = getIntent().getBooleanExtra("isAutoPlayAudio", false);
        if (isAutoPlayAudio) {
            isAutoPlayAudioID = getIntent().getIntExtra("audioAutoPlayID", 0);
            isAutoAudioID = getIntent().getBooleanExtra("autoPlayAudioID", true);
        }

        // Registers this activity with Aria so that its @Download handlers receive task callbacks.
        Aria.download(AudioActivity.this).register();
        List<AbsEntity> totleTaskList = Aria.download(AudioActivity.this).getTotleTaskList();
        // Rebuilds mData. For every history row owned by the current user, it adds each task whose
        // extend-field downloadFileID and download URL both match that row. An exception, such as
        // an extend field that is not JSON, ends the whole scan and keeps only the matches found
        // so far.
        if (totleTaskList != null && !totleTaskList.isEmpty()) {
            try {
                List<DownloadHistory> downloadHistoryList = App.getDbManager().findAll(DownloadHistory.class);
                if (downloadHistoryList != null) {
                    for (int i = 0; i < downloadHistoryList.size(); i++) {
                        // The user ID is stored as an int preference (0 when absent) and compared
                        // as text with the row's user ID.
                        if (String.valueOf(App.getSharedPreferences().getInt("userID", 0)).equals(downloadHistoryList.get(i).getDownloadUserID())) {
                            for (int j = 0; j < totleTaskList.size(); j++) {
                                AbsEntity absEntity = totleTaskList.get(j);
                                String extendField = Aria.download(AudioActivity.this).load(((DownloadEntity) absEntity).getDownloadUrl()).getExtendField();
                                JSONObject jsonObject = new JSONObject(extendField);
                                if (downloadHistoryList.get(i).getDownloadFileID().equals(jsonObject.getString("downloadFileID")) && downloadHistoryList.get(i).getDownloadFileUrl().equals(((DownloadEntity) absEntity).getDownloadUrl())) {
                                    mData.add(totleTaskList.get(j));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The speed label is shown only on Android M or later with a bound service. If that
        // service is not idle, the label takes App.app's stored speed; otherwise
        // defaultPlayerSpeed stays 1.00f and the label keeps its layout text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audio_player_speed_tv.setVisibility(View.VISIBLE);
            if (getPlayService() != null) {
                if (!getPlayService().isIdle()) {
                    LogManage.e(TAG, " Audio Speed : " + App.app.getAudioSpeed());
                    defaultPlayerSpeed = App.app.getAudioSpeed();
                    audio_player_speed_tv.setText(defaultPlayerSpeed + "X");
                }
            } else {
                audio_player_speed_tv.setVisibility(View.GONE);
            }
        } else {
            audio_player_speed_tv.setVisibility(View.GONE);
        }

        audio_course_tltle_tv.setText(courseTitle);
        audio_lecturer_name_tv.setText(courseLecturer);


        // Falls back to pic_default when the cover cannot be loaded.
        Glide.with(AudioActivity.this).load(courseCover).error(R.mipmap.pic_default).into(audio_cover_iv);

        // The adapter receives the same audioList and mData instances. Later changes to them are
        // shown through refreshData, refreshDownload or notifyDataSetChanged.
        audioListAdapter = new AudioListAdapter(AudioActivity.this, audioList, mData);
        audio_lv.setAdapter(audioListAdapter);

        LogManage.e(TAG, " isSubscribe " + isSubscribe);
        if (getPlayService() != null) {
            getPlayService().setSubscribe(isSubscribe);
        }


        try {
            // Only logs the stored play records; nothing is changed here.
            List<CoursePlayRecord> coursePlayRecordList = App.getDbManager().findAll(CoursePlayRecord.class);
            if (coursePlayRecordList != null) {
                for (int i = 0; i < coursePlayRecordList.size(); i++) {
                    LogManage.e(TAG, " play Music ID " + coursePlayRecordList.get(i).getVideoID());
                    LogManage.e(TAG, " play Music Position " + coursePlayRecordList.get(i).getCourseCurrentPosition());
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }

        // Paired with the unregisterReceiver call in onDestroy.
        IntentFilter intentFilter = new IntentFilter(Message.BROAD_CAST_ACTION);
        registerReceiver(broadcastReceiver, intentFilter);
    }


    /**
     * Its log text calls this a login-success broadcast. It stops the play service, finishes the
     * screen and removes it from App's activity list.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogManage.e(TAG, " 音频界面登录成功的广播 ");
            if (getPlayService() != null) {
                getPlayService().stop();
            }
            finish();
            App.app.removeActivity(AudioActivity.this);
        }
    };

    /**
     * audioListAdapter must already exist, so initData has to run before this method. The current
     * music is pushed through onChangeImpl so that the screen reflects playback that was already
     * running.
     */
    @Override
    protected void initListener() {
        if (getPlayService() != null) {
            getPlayService().setOnPlayEventListener(this);
            onChangeImpl(getPlayService().getPlayingMusic());
        }

        sbProgress.setOnSeekBarChangeListener(this);
        audio_player_speed_tv.setOnClickListener(this);
        playing_pre.setOnClickListener(this);
        playing_play.setOnClickListener(this);
        playing_next.setOnClickListener(this);

        download_all_audio_tv.setOnClickListener(this);
        exitActivity.setOnClickListener(this);

        audio_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // resetMessage runs first so that a pending list reset happens before the service
                // plays a position.
                resetMessage();
                if (getPlayService() != null) {
                    // A different chapter (or no current music) is always played. The chapter
                    // already loaded is restarted only when the service is idle, so tapping the
                    // playing row does not restart it.
                    if (getPlayService().getPlayingMusic() == null || getPlayService().getPlayingMusic().getAudioID() != audioList.get(position).getId()) {
                        seleteItemPlay(position);
                    } else {
                        if (getPlayService().isIdle()) {
                            seleteItemPlay(position);
                        }
                    }
                }
            }
        });

        audioListAdapter.setAudioAdapterListener(new AudioListAdapter.AudioAdapterListener() {
            @Override
            public void onDownloadClick(int position, AbsEntity task, int flabel, String fileID) {
                // Without a login, the tap only opens the login screen.
                if (App.app.getSharedPreferences().getBoolean("isLogin", false)) {
                    LogManage.e(TAG, " Position : " + position + " AbsEntity : " + task + " flabel : " + flabel + " fileID : " + fileID);
                    // Branches on the adapter's row flag, following the log texts: -1, 0, 2, 5 and
                    // 6 start the existing task again, 1 only logs a finished task, 3 and 4 stop
                    // it, and 8 creates a new download. Any other value only refreshes the list.
                    switch (flabel) {
                        case -1:
                        case 0:
                        case 2:
                        case 5:
                        case 6:
                            LogManage.e(TAG, "当前 恢复下载");
                            start(task);
                            break;
                        case 1:
                            LogManage.e(TAG, "当前 任务已完成");
                            break;
                        case 3:
                        case 4:
                            LogManage.e(TAG, "当前 暂停下载");
                            stop(task);
                            break;
                        case 8:
                            Toast.makeText(AudioActivity.this, "已加入下载队列", Toast.LENGTH_SHORT).show();
                            LogManage.e(TAG, "当前 未下载 开始下载");
                            // Stays true when no history row exists for this user, file ID and
                            // URL, in which case a new row is created after the loop.
                            boolean isSameID = true;
                            // Stored as the task's extend field. initData, isDownload and
                            // getAudioDownloadData later parse it for downloadFileID.
                            // Integer.valueOf(courseID) throws if courseID is not numeric.
                            JsonObject mObj = new JsonObject();
                            mObj.addProperty("downloadFileType", 1);
                            mObj.addProperty("downloadFileUserID", App.getSharedPreferences().getInt("userID", 0));
                            mObj.addProperty("downloadFileID", fileID);
                            mObj.addProperty("courseID", Integer.valueOf(courseID));
                            mObj.addProperty("courseTitle", courseTitle);
                            mObj.addProperty("AudioLecturerNames", courseLecturer);
                            mObj.addProperty("courseBennerUrl", courseCover);

                            // Uses the text after the last dot of the URL as the file extension.
                            // For example, ".../media/lesson1.mp3" gives "mp3", and the target
                            // becomes <external storage>/DownloadFile/<userID>/<chapter name>.mp3.
                            String[] split = audioList.get(position).getAudioUrl().split("\\.");
                            String extension = split[split.length - 1];

                            Aria.download(AudioActivity.this)
                                    .load(audioList.get(position).getAudioUrl())
                                    .setDownloadPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DownloadFile/" + App.getSharedPreferences().getInt("userID", 0) + "/" + toFileNamePart(audioList.get(position).getName()) + "." + toFileNamePart(extension))
                                    .setExtendField(mObj.toString())
                                    .start();
                            try {
                                List<DownloadHistory> downloadHistoryList = App.getDbManager().findAll(DownloadHistory.class);
                                if (downloadHistoryList != null) {
                                    for (int i = 0; i < downloadHistoryList.size(); i++) {
                                        if (String.valueOf(App.getSharedPreferences().getInt("userID", 0)).equals(downloadHistoryList.get(i).getDownloadUserID())) {
                                            // A matching row is written back with the same file ID
                                            // and URL. The break keeps at most one row updated.
                                            if (fileID.equals(downloadHistoryList.get(i).getDownloadFileID()) && audioList.get(position).getAudioUrl().equals(downloadHistoryList.get(i).getDownloadFileUrl())) {
                                                isSameID = false;
                                                downloadHistoryList.get(i).setDownloadFileID(fileID);
                                                downloadHistoryList.get(i).setDownloadFileUrl(audioList.get(position).getAudioUrl());
                                                App.dbManager.update(downloadHistoryList.get(i));
                                                break;
                                            }
                                        }
                                    }
                                    if (isSameID) {
                                        DownloadDataManager.createDb(App.getDbManager(), String.valueOf(App.getSharedPreferences().getInt("userID", 0)), fileID, audioList.get(position).getAudioUrl());
                                    }
                                } else {
                                    DownloadDataManager.createDb(App.getDbManager(), String.valueOf(App.getSharedPreferences().getInt("userID", 0)), fileID, audioList.get(position).getAudioUrl());
                                }
                            } catch (DbException e) {
                                e.printStackTrace();
                            }

                            break;
                    }
                    // Rebuilds mData from Aria's task list and pushes it to the adapter so that
                    // the row shows its new state.
                    getAudioDownloadData();
                    audioListAdapter.refreshDownload(mData);

                    List<AbsEntity> totleTaskList = Aria.download(AudioActivity.this).getTotleTaskList();
                    for (int i = 0; i < totleTaskList.size(); i++) {
                        LogManage.e(TAG, " 当前下载列表：" + totleTaskList.size() + "===下载状态:" + totleTaskList.get(i).getState() + "===下载文件名:" + ((DownloadEntity) totleTaskList.get(i)).getFileName());
                    }

                } else {
                    startLogin();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audio_player_speed_tv:
                if (getPlayService() != null) {
                    if (getPlayService().isPlaying()) {
                        setPlayerSpeed();
                    }
                }
                break;
            case R.id.exit_audio_Activity_rl:
                // The button is disabled before finishing, and setBtnEnable turns it back on after
                // 500 ms, so repeated taps in that window are ignored.
                exitActivity.setEnabled(false);
                finish();
                App.app.removeActivity(this);
                setBtnEnable(exitActivity);
                break;
            case R.id.download_all_audio_tv:
                if (App.app.getSharedPreferences().getBoolean("isLogin", false)) {
                    download_all_audio_tv.setEnabled(false);
                    LogManage.e(TAG, " ------ audioList.size ----- " + audioList.size());
                    LogManage.e(TAG, " ------ mData.size ----- " + mData.size());
                    // Queues every chapter whose id isDownload cannot find in mData's extend
                    // fields. Each queued chapter also gets a history row through
                    // saveAudioDownloadHistore.
                    if (audioList.size() != 0) {

                        for (int i = 0; i < audioList.size(); i++) {
                            if (!isDownload(String.valueOf(audioList.get(i).getId()))) {
                                JsonObject mObj = new JsonObject();
                                mObj.addProperty("downloadFileType", 1);
                                mObj.addProperty("downloadFileUserID", App.getSharedPreferences().getInt("userID", 0));
                                // Here the downloadFileID is written as the int chapter id, while
                                // the single-row download writes the fileID string from the
                                // adapter.
                                mObj.addProperty("downloadFileID", audioList.get(i).getId());
                                mObj.addProperty("courseID", Integer.valueOf(courseID));
                                mObj.addProperty("courseTitle", courseTitle);
                                mObj.addProperty("AudioLecturerNames", courseLecturer);
                                mObj.addProperty("courseBennerUrl", courseCover);
                                String[] split = audioList.get(i).getAudioUrl().split("\\.");
                                String extension = split[split.length - 1];
                                Aria.download(AudioActivity.this).load(audioList.get(i).getAudioUrl()).setDownloadPath(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DownloadFile/" + App.getSharedPreferences().getInt("userID", 0) + "/" + toFileNamePart(audioList.get(i).getName()) + "." + toFileNamePart(extension)).setExtendField(mObj.toString()).start();
                                saveAudioDownloadHistore(i);
                            }
                        }
                    }
                    setBtnEnable(download_all_audio_tv);
                    getAudioDownloadData();
                    audioListAdapter.refreshDownload(mData);
                } else {
                    startLogin();
                }
                break;
            case R.id.playing_play:
                resetMessage();
                // Saves the position of the music that is loaded now before searchAudioLocation
                // possibly switches chapters.
                if (getPlayService() != null && getPlayService().getPlayingMusic() != null) {
                    try {
                        getPlayService().savePlayerState(String.valueOf(getPlayService().getPlayingMusic().getAudioID()));
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                playing_play.setEnabled(false);
                try {
                    searchAudioLocation(true);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                setBtnEnable(playing_play);
                break;
            case R.id.playing_next:
                resetMessage();
                // Left disabled here. setControlIconState enables it again, according to list
                // position, when onChange reports the new chapter.
                playing_next.setEnabled(false);
                next();
                break;
            case R.id.playing_pre:
                resetMessage();
                playing_pre.setEnabled(false);
                prev();
                break;
        }
    }

    /**
     * Runs only while isResetResource is 1. It clears the cached music list, stops the service,
     * calls its addAll, and then drops the flag, so the reset happens once. The play service must
     * be bound, because getPlayService() is not null-checked here.
     */
    private void resetMessage() {
        if (isResetResource == 1) {
            LogManage.e(TAG, " 执行 resetMessage ");
            AppCache.get().getMusicList().clear();
            getPlayService().stop();
            getPlayService().addAll();
            isResetResource = 0;
        }
    }

    /**
     * Same lookup as the single-row download, keyed by the chapter's id. A matching row for this
     * user, id and URL is updated; otherwise a new row is created. A missing table (null list)
     * also creates one.
     */
    private void saveAudioDownloadHistore(int position) {
        try {
            List<DownloadHistory> downloadHistoryList = App.getDbManager().findAll(DownloadHistory.class);
            if (downloadHistoryList != null) {
                boolean isSameID = true;
                for (int i = 0; i < downloadHistoryList.size(); i++) {
                    if (String.valueOf(App.getSharedPreferences().getInt("userID", 0)).equals(downloadHistoryList.get(i).getDownloadUserID())) {
                        if (String.valueOf(audioList.get(position).getId()).equals(downloadHistoryList.get(i).getDownloadFileID()) && audioList.get(position).getAudioUrl().equals(downloadHistoryList.get(i).getDownloadFileUrl())) {
                            isSameID = false;
                            downloadHistoryList.get(i).setDownloadFileID(String.valueOf(audioList.get(position).getId()));
                            App.dbManager.update(downloadHistoryList.get(i));
                            break;
                        }
                    }
                }
                if (isSameID) {
                    DownloadDataManager.createDb(App.getDbManager(), String.valueOf(App.getSharedPreferences().getInt("userID", 0)), String.valueOf(audioList.get(position).getId()), audioList.get(position).getAudioUrl());
                }
            } else {
                DownloadDataManager.createDb(App.getDbManager(), String.valueOf(App.getSharedPreferences().getInt("userID", 0)), String.valueOf(audioList.get(position).getId()), audioList.get(position).getAudioUrl());
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces forward and back slashes with "_" so a chapter name cannot add folders to the path,
     * for example "Part 1/2" becomes "Part 1_2". Null is returned as null, which string
     * concatenation writes as "null".
     */
    private static String toFileNamePart(String part) {
        if (part == null) {
            return null;
        }
        return part.replace('/', '_').replace('\\', '_');
    }

    /**
     * Scans mData's extend fields for a downloadFileID equal to ID. An entry that is not valid
     * JSON is skipped, and the scan goes on to the next entry.
     */
    private boolean isDownload(String ID) {
        boolean isID = false;
        for (int i = 0; i < mData.size(); i++) {
            AbsEntity absEntity = mData.get(i);
            String url = ((DownloadEntity) absEntity).getDownloadUrl();
            String extendField = Aria.download(AudioActivity.this).load(url).getExtendField();
            try {
                JSONObject jsonObject = new JSONObject(extendField);
                String fileID = jsonObject.getString("downloadFileID");
                if (ID.equals(fileID)) {
                    isID = true;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isID;
    }

    private void startLogin() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("loginFlag", true);
        // Opens LoginActivity with loginFlag set. The broadcast receiver above closes this screen
        // when the login broadcast arrives.
        startActivity(LoginActivity.class, bundle);
    }


    private void setBtnEnable(View view) {
        // Re-enables the view 500 ms later on mHandler. Together with setEnabled(false) before an
        // action, this ignores repeated taps inside that window.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 500);
    }

    // 根据播放记录定位本课程上次播放的音频，isClick 为 true 时直接播放，否则只刷新界面
    private void searchAudioLocation(boolean isClick) throws DbException {
        boolean isAllData = true;
        // Only the first record whose courseID equals this course is used, because of the outer
        // break. If no such record exists, or its chapter is not in audioList, isAllData stays
        // true and chapter 0 is used. Every fallback reads audioList.get(0), so at least one
        // chapter must be loaded.
        List<VideoAndAudioRecord> videoAndAudioRecordList = App.getDbManager().findAll(VideoAndAudioRecord.class);
        if (videoAndAudioRecordList != null) {

            for (int i = 0; i < videoAndAudioRecordList.size(); i++) {
                if (courseID.equals(videoAndAudioRecordList.get(i).getCourseID())) {
                    // Worked example: records [{course "7", record "102"}] and chapter ids [101,
                    // 102, 103]. The first chapter does not match, so the inner loop finds j = 1.
                    // With isClick false, row 1 is highlighted and equal becomes true; with
                    // isClick true, playback toggles if 102 is already loaded, otherwise play(1)
                    // runs.
                    if (String.valueOf(audioList.get(0).getId()).equals(videoAndAudioRecordList.get(i).getRecordID())) {
                        isAllData = false;
                        if (isClick) {
                            LogManage.e(TAG, " 1 ");
                            // playPause toggles whatever the service has loaded; it does not
                            // select chapter 0.
                            play();
                        } else {
                            LogManage.e(TAG, " 2 ");
                            audioListAdapter.refreshData(audioList, 0);
                            audio_name_tv.setText(audioList.get(0).getName());
                            setControlIconState(audioList.get(0).getAudioUrl());
                            equal = true;
                        }

                    } else {
                        for (int j = 0; j < audioList.size(); j++) {
                            if (String.valueOf(audioList.get(j).getId()).equals(videoAndAudioRecordList.get(i).getRecordID())) {
                                isAllData = false;
                                if (isClick) {
                                    if (getPlayService().getPlayingMusic() != null) {
                                        if (String.valueOf(getPlayService().getPlayingMusic().getAudioID()) != null) {
                                            if (String.valueOf(getPlayService().getPlayingMusic().getAudioID()).equals(videoAndAudioRecordList.get(i).getRecordID())) {
                                                LogManage.e(TAG, " 3 ");
                                                play();
                                            } else {
                                                LogManage.e(TAG, " 4 ");
                                                getPlayService().play(j);
                                            }
                                        } else {
                                            getPlayService().play(j);
                                        }
                                    } else {
                                        getPlayService().play(j);
                                    }
                                } else {
                                    LogManage.e(TAG, " 5 ");
                                    audio_name_tv.setText(audioList.get(j).getName());
                                    audioListAdapter.refreshData(audioList, j);
                                    audio_lv.smoothScrollToPosition(j);
                                    setControlIconState(audioList.get(j).getAudioUrl());
                                    equal = true;
                                }
                                break;
                            }
                        }
                    }
                    break;
                }
            }
            if (isAllData) {
                if (isClick) {
                    LogManage.e(TAG, " 6 ");
                    play();
                } else {
                    LogManage.e(TAG, " 7 ");
                    audioListAdapter.refreshData(audioList, 0);
                    audio_name_tv.setText(audioList.get(0).getName());
                    setControlIconState(audioList.get(0).getAudioUrl());
                }
            }
        } else {
            if (isClick) {
                play();
            } else {
                audioListAdapter.refreshData(audioList, 0);
                audio_name_tv.setText(audioList.get(0).getName());
                setControlIconState(audioList.get(0).getAudioUrl());
            }
        }
    }

    /**
     * Saves the state of the current music, keyed by its audio ID, before switching, so its
     * position is stored before play(position) replaces it.
     */
    private void seleteItemPlay(int position) {
        if (getPlayService().getPlayingMusic() != null) {
            try {
                getPlayService().savePlayerState(String.valueOf(getPlayService().getPlayingMusic().getAudioID()));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        getPlayService().play(position);
    }

    //设置播放速度
    private void setPlayerSpeed() {
        // Example: at 1.25 a tap gives 1.5 and the label "1.5X". The new speed is applied at once
        // only while playing; otherwise onPlayerStart applies it.
        if (defaultPlayerSpeed == 1.00f) {
            defaultPlayerSpeed = 1.25f;
        } else if (defaultPlayerSpeed == 1.25) {
            defaultPlayerSpeed = 1.5f;
        } else if (defaultPlayerSpeed == 1.5) {
            defaultPlayerSpeed = 2.0f;
        } else if (defaultPlayerSpeed == 2.0f) {
            defaultPlayerSpeed = 1.0f;
        }
        audio_player_speed_tv.setText(defaultPlayerSpeed + "X");
        if (getPlayService().isPlaying()) {
            getPlayService().setPlayerSpeed(defaultPlayerSpeed);
        }
    }

    //正在播放时，若有播放记录与当前音频ID不同，则将 equal 置为 false
    private void equalID() {
        // Runs only while music is playing. Every record whose ID differs from the playing audio
        // ID clears equal. For example, with records "101" and "102" while 101 plays, the "102"
        // record sets equal to false.
        if (getPlayService().getPlayingMusic() != null) {
            if (getPlayService().isPlaying()) {
                try {
                    List<VideoAndAudioRecord> videoAndAudioRecordList = App.getDbManager().findAll(VideoAndAudioRecord.class);
                    if (videoAndAudioRecordList != null) {
                        for (int i = 0; i < videoAndAudioRecordList.size(); i++) {
                            if (String.valueOf(getPlayService().getPlayingMusic().getAudioID()).equals(videoAndAudioRecordList.get(i).getRecordID())) {

                            } else {
                                equal = false;
                            }
                        }
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void getCourseAudio() {
        RequestParams requestParams = RequestParamsUtils.getInstance();
        requestParams.setUri("https://training.example:9001/avctraining/course/CourseChapter");
        // Sends the course, the user ID (only when logged in) and status "0" as GET parameters.
        requestParams.addBodyParameter("course", courseID);
        if (App.app.getSharedPreferences().getBoolean("isLogin", false)) {
            requestParams.addBodyParameter("userId", String.valueOf(App.getSharedPreferences().getInt("userID", 0)));
        }
        requestParams.addBodyParameter("status", "0");
        LogManage.e(TAG, " RequestParams " + requestParams.toString());
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogManage.e(TAG, " result " + result);
                audioListBean = new Gson().fromJson(result, AudioListBean.class);
                if (audioListBean.isSuccess()) {
                    if (audioListBean.getResList() != null) {
                        if (audioList != null) {
                            audioList.clear();
                        }
                        // Flattens the two-level response and keeps only items with a non-empty
                        // audio URL. For example, groups [[a(url), b(no url)], [c(url)]] give
                        // audioList [a, c].
                        for (int i = 0; i < audioListBean.getResList().size(); i++) {
                            for (int j = 0; audioListBean.getResList().get(i).getResList() != null && j < audioListBean.getResList().get(i).getResList().size(); j++) {
                                if (!TextUtils.isEmpty(audioListBean.getResList().get(i).getResList().get(j).getAudioUrl())) {
                                    audioList.add(audioListBean.getResList().get(i).getResList().get(j));
                                }
                            }
                        }
                        // Without the play service (the screen restored before anything bound it)
                        // the chapters are only listed.
                        if (getPlayService() == null) {
                            audioListAdapter.refreshData(audioList, 666);
                            return;
                        }
                        LogManage.e(TAG, " getPlayService().getMusicPosition() " + getPlayService().getMusicPosition());
                        // Highlights the row at the service's stored music position.
                        audioListAdapter.refreshData(audioList, getPlayService().getMusicPosition());
                        // Wraps each chapter with the course metadata, in audioList order, so that
                        // service positions match list rows.
                        for (int i = 0; i < audioList.size(); i++) {
                            OnlineMusic onlineMusic = new OnlineMusic();
                            onlineMusic.setCouserID(courseID);
                            onlineMusic.setParentID(String.valueOf(audioList.get(i).getParent()));
                            onlineMusic.setCouserName(courseTitle);
                            onlineMusic.setAudioLecturerName(courseLecturer);
                            onlineMusic.setCouserCover(courseCover);

                            onlineMusic.setAudioID(audioList.get(i).getId());
                            onlineMusic.setAudioTitle(audioList.get(i).getName());
                            onlineMusic.setAudioPath(audioList.get(i).getAudioUrl());
                            onlineMusic.setAudioCoverPath(courseCover);
                            onlineMusicList.add(onlineMusic);
                        }
                        // The order matters: the service gets the new list, the buttons get a
                        // first state by chapter count, searchAudioLocation(false) highlights the
                        // resumed chapter and sets equal, and equalID may clear equal before the
                        // auto-play check below.
                        updatePlayerList();
                        initControlIconState();
                        try {
                            searchAudioLocation(false);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                        equalID();

                        LogManage.e(TAG, " isCourseOr " + isCourseOr);
                        LogManage.e(TAG, " courseIfEqual " + courseIfEqual);
                        LogManage.e(TAG, " equal " + equal);

                        // Auto-play choices, each posted 500 ms later on mHandler: from a course
                        // launch when courseIfEqual is true, or otherwise when equal is true.
                        // Without a course launch, playback starts only when isAutoPlayAudio and
                        // isAutoAudioID are both true, at the chapter getPosition finds.
                        if (isCourseOr) {
                            if (courseIfEqual) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        resetMessage();
                                        playing_play.setEnabled(false);
                                        try {
                                            searchAudioLocation(true);
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }
                                        setBtnEnable(playing_play);
                                    }
                                }, 500);
                            } else {
                                LogManage.e(TAG, " equal 状态 " + equal);
                                if (equal) {
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            resetMessage();
                                            playing_play.setEnabled(false);
                                            try {
                                                searchAudioLocation(true);
                                            } catch (DbException e) {
                                                e.printStackTrace();
                                            }
                                            setBtnEnable(playing_play);
                                        }
                                    }, 500);
                                }
                            }
                        } else {
                            LogManage.e(TAG, " isAutoPlayAudio " + isAutoPlayAudio);
                            LogManage.e(TAG, " isAutoAudioID " + isAutoAudioID);
                            if (isAutoPlayAudio) {
                                if (isAutoAudioID) {
                                    LogManage.e(TAG, " isResetResource " + isResetResource);
                                    LogManage.e(TAG, " getPosition() " + getPosition());
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            resetMessage();
                                            seleteItemPlay(getPosition());
                                        }
                                    }, 500);
                                }
                            }
                        }


                    }
                } else {
                    // The only failure handled is the response message saying the account was
                    // forced offline; that message opens the offline dialog. Any other failure
                    // leaves the list unchanged.
                    if (audioListBean != null) {
                        String resMsg = audioListBean.getResMsg();
                        if (!TextUtils.isEmpty(resMsg)) {
                            if (resMsg.equals("账号已登录，您已被迫下线")) {
                                new OffLineUtils(AudioActivity.this, AudioActivity.this).showDialog();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged, so the list stays as it was.
                LogManage.e(TAG, ex.getMessage());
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
     * Returns the index of the first chapter whose id equals isAutoPlayAudioID, or 0 when none
     * does. For example, ids [5, 9, 12] with ID 9 give 1, and ID 7 gives 0.
     */
    private int getPosition() {
        int position = 0;
        if (audioList != null) {
            for (int i = 0; i < audioList.size(); i++) {
                if (isAutoPlayAudioID == audioList.get(i).getId()) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * Sets the first button state from the chapter count alone. With 1 chapter both buttons are
     * grey and disabled, with 2 only next is active, and with 3 or more both are active; an empty
     * list changes nothing. setControlIconState later adjusts this to the actual position.
     */
    private void initControlIconState() {
        if (audioList.size() != 0) {
            if (audioList.size() == 1) {
                playing_pre.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_player_last_grey));
                playing_pre.setEnabled(false);

                playing_next.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_player_next_grey));
                playing_next.setEnabled(false);
            } else if (audioList.size() == 2) {
                playing_pre.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_player_last_grey));
                playing_pre.setEnabled(false);
                playing_next.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_player_next_black));
                playing_next.setEnabled(true);
            } else {
                playing_pre.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_player_last_black));
                playing_pre.setEnabled(true);
                playing_next.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_player_next_black));
                playing_next.setEnabled(true);
            }
        }
    }


    private void updatePlayerList() {
        // Hands onlineMusicList to the play service. The completion callback does nothing.
        getPlayService().updateMusicList(new EventCallback<Void>() {
            @Override
            public void onEvent(Void param) {

            }
        }, onlineMusicList);

        if (isResetResource == 1) {


        }
    }

    @Override
    public void onChange(Music music) {
        onChangeImpl(music);
    }

    /**
     * Speed is set again on each start, so a speed chosen while paused takes effect once playback
     * begins.
     */
    @Override
    public void onPlayerStart() {
        if (isResetResource != 1) {
            playing_play.setSelected(true);
        }

        if (defaultPlayerSpeed != 1.00f) {
            getPlayService().setPlayerSpeed(defaultPlayerSpeed);
        }
    }

    @Override
    public void onPlayerPause() {
        playing_play.setSelected(false);
    }

    @Override
    public void onTimer(long remain) {

    }

    @Override
    public void onPublish(int progress) {
        if (isResetResource != 1) {
            if (!isDraggingProgress) {
                sbProgress.setProgress(progress);
            }
        }
    }

    /**
     * Scales the buffer percentage to the bar's max; for example, max 300000 at 40 percent gives
     * 120000. A 0 is ignored, so the buffered mark is not cleared back to zero.
     */
    @Override
    public void onBufferingUpdate(int percent) {
        if (isResetResource != 1) {
            if (percent == 0) {
                return;
            }
            sbProgress.setSecondaryProgress(sbProgress.getMax() * percent / 100);
        }
    }

    /**
     * Resyncs bar position, max and total-time text to the service unless it is idle. The buffered
     * mark is reset to 0.
     */
    @Override
    public void onMusicListUpdate() {
        if (isResetResource != 1) {
            if (getPlayService().isIdle()) return;

            sbProgress.setProgress((int) getPlayService().getCurrentPosition());
            sbProgress.setSecondaryProgress(0);
            sbProgress.setMax(getPlayService().getAudioDuration());
            mLastProgress = 0;
            audio_duration.setText(formatTime(getPlayService().getAudioDuration()));
        }
    }

    @Override
    public void onPlayerCompletion(String SubscribeID) {
        // A finished chapter is marked only for a logged-in user on a subscribed course.
        if (App.getSharedPreferences().getBoolean("isLogin", false)) {
            if (isSubscribe) {
                setLvItemState(SubscribeID);
            }
        }
    }

    /**
     * Sets learning to 888 on the first chapter whose id matches, then redraws the list.
     */
    private void setLvItemState(String id) {
        for (int i = 0; i < audioList.size(); i++) {
            if (id.equals(String.valueOf(audioList.get(i).getId()))) {
                audioList.get(i).setLearning(888);
                audioListAdapter.notifyDataSetChanged();
                break;
            }
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (isResetResource != 1) {
            if (seekBar == sbProgress) {
                // The played-time text is throttled by distance from the last written value. From
                // 0, progress 999 changes nothing and 1000 updates it; the next update needs 2000,
                // or a seek back to 0.
                if (Math.abs(progress - mLastProgress) >= 1000) {
                    audio_duration_played.setText(formatTime(progress));
                    mLastProgress = progress;
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (isResetResource != 1) {
            if (seekBar == sbProgress) {
                isDraggingProgress = true;
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (isResetResource != 1) {
            if (seekBar == sbProgress) {
                isDraggingProgress = false;
                // A released drag seeks only while the service is playing or paused; otherwise the
                // bar returns to 0.
                if (getPlayService().isPlaying() || getPlayService().isPausing()) {

                    int progress = seekBar.getProgress();
                    getPlayService().seekTo(progress);
                } else {
                    seekBar.setProgress(0);
                }
            }
        }
    }

    private void onChangeImpl(Music music) {
        // Ignores null music and an idle service.
        if (music == null) return;

        if (getPlayService().isIdle()) {
            return;
        }
        // Only music from this course updates the title, bar and play state. For another course no
        // chapter URL matches in setControlIconState, so the buttons keep their current state.
        if (courseID.equals(music.getCouserID())) {
            audio_name_tv.setText(music.getTitle());
            audio_player_speed_tv.setText(defaultPlayerSpeed + "X");
            sbProgress.setProgress((int) getPlayService().getCurrentPosition());
            sbProgress.setSecondaryProgress(0);
            sbProgress.setMax(getPlayService().getAudioDuration());
            mLastProgress = 0;
            audio_duration_played.setText(R.string.play_time_start);
            audio_duration.setText(formatTime(getPlayService().getAudioDuration()));

            if (getPlayService().isPlaying() || getPlayService().isPreparing()) {
                playing_play.setSelected(true);
            } else {
                playing_play.setSelected(false);
            }
            for (int i = 0; i < audioList.size(); i++) {
                // Finds the row for the playing audio ID and stores its index back in the service,
                // so that the service position and the list row agree for later prev/next and
                // highlighting.
                if (getPlayService().getPlayingMusic().getAudioID() == audioList.get(i).getId()) {
                    LogManage.e(TAG, " i " + i);
                    getPlayService().setMusicPosition(i);
                    audioListAdapter.setPlayerAudioBackground(i);
                    audioListAdapter.notifyDataSetChanged();
                    audio_lv.smoothScrollToPosition(i);
                    break;
                }
            }
        }
        setControlIconState(music.getPath());
    }

    /**
     * Matches the chapter by URL. The first of several chapters disables previous, the last
     * disables next, a middle one enables both, and a single chapter disables both. For example,
     * with three chapters the URL at index 2 greys next.
     */
    private void setControlIconState(String MusicURL) {
        LogManage.e(TAG, " setControlIconState musicURL " + MusicURL);
        for (int i = 0; i < audioList.size(); i++) {
            if (MusicURL.equals(audioList.get(i).getAudioUrl())) {
                if (i == 0 && audioList.size() != 1) {

                    playing_pre.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_player_last_grey));
                    playing_pre.setEnabled(false);
                    playing_next.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_player_next_black));
                    playing_next.setEnabled(true);

                } else if (i == audioList.size() - 1 && audioList.size() != 1) {

                    playing_next.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_player_next_grey));
                    playing_next.setEnabled(false);
                    playing_pre.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_player_last_black));
                    playing_pre.setEnabled(true);

                } else if (audioList.size() != 1) {
                    playing_pre.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_player_last_black));
                    playing_pre.setEnabled(true);
                    playing_next.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_player_next_black));
                    playing_next.setEnabled(true);

                } else {
                    playing_pre.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_player_last_grey));
                    playing_pre.setEnabled(false);
                    playing_next.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_player_next_grey));
                    playing_next.setEnabled(false);
                }
            }
        }
    }

    private void play() {
        // Toggles between play and pause for whatever the service has loaded.
        getPlayService().playPause();
    }

    private void next() {
        getPlayService().next();
    }

    private void prev() {
        getPlayService().prev();
    }


    private String formatTime(long time) {
        // Formats a position or duration from the play service as minutes and seconds.
        return SystemUtils.formatTime("mm:ss", time);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }


    //-----------------------------------下载内容----------------------------------

    private List<AbsEntity> mData = new ArrayList<>();

    /**
     * Clears mData and rebuilds it from Aria's tasks for this user's history rows. Unlike the scan
     * in initData, this one matches on downloadFileID only and stops at the first matching task,
     * so each history row adds at most one entity. An exception ends the scan.
     */
    private void getAudioDownloadData() {

        if (mData != null) {
            if (mData.size() != 0) {
                mData.clear();
            }
        }

        List<AbsEntity> entities = Aria.download(this).getTotleTaskList();
        if (entities != null && !entities.isEmpty()) {

            try {
                List<DownloadHistory> downloadHistoryList = App.getDbManager().findAll(DownloadHistory.class);
                if (downloadHistoryList != null) {
                    for (int i = 0; i < downloadHistoryList.size(); i++) {
                        if (String.valueOf(App.getSharedPreferences().getInt("userID", 0)).equals(downloadHistoryList.get(i).getDownloadUserID())) {
                            for (int j = 0; j < entities.size(); j++) {
                                AbsEntity absEntity = entities.get(j);
                                String extendField = Aria.download(AudioActivity.this).load(((DownloadEntity) absEntity).getDownloadUrl()).getExtendField();
                                JSONObject jsonObject = new JSONObject(extendField);
                                if (downloadHistoryList.get(i).getDownloadFileID().equals(jsonObject.getString("downloadFileID"))) {
                                    mData.add(entities.get(j));
                                    break;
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

    /**
     * Makes the first onPre callback rebuild mData once before any row states are updated.
     */
    boolean isFirstPre = true;

    @Download.onPre
    void onPre(DownloadTask dTask) {
        // Rebuilds the download list only on the first onPre, because later callbacks only need to
        // update one row.
        if (isFirstPre) {
            getAudioDownloadData();
            audioListAdapter.refreshDownload(mData);
            isFirstPre = false;
        }

        LogManage.e(TAG, " 预处理的注解，在任务为开始前回调（一般在此处预处理UI界面） ");
        audioListAdapter.updateState(dTask.getEntity(), dTask.getState());
    }

    @Download.onTaskStart
    void taskStart(DownloadTask dTask) {
        LogManage.e(TAG, "  任务开始时的注解，新任务开始时进行回调 ");
        // Passes the fixed state 8 instead of dTask.getState().
        audioListAdapter.updateState(dTask.getEntity(), 8);
    }

    @Download.onTaskResume
    void taskResume(DownloadTask dTask) {
        LogManage.e(TAG, " 任务恢复时的注解，任务从停止恢复到运行前进行回调 ");
        audioListAdapter.updateState(dTask.getEntity(), dTask.getState());
    }

    @Download.onTaskStop
    void taskStop(DownloadTask dTask) {
        LogManage.e(TAG, " 任务停止时的注解，任务停止时进行回调 ");
        audioListAdapter.updateState(dTask.getEntity(), dTask.getState());
    }

    @Download.onTaskCancel
    void taskCancel(DownloadTask dTask) {
        LogManage.e(TAG, " 任务被删除时的注解，任务被删除时进行回调 ");
        audioListAdapter.updateState(dTask.getEntity(), dTask.getState());
    }

    @Download.onTaskFail
    void taskFail(DownloadTask dTask) {
        LogManage.e(TAG, " 任务失败时的注解，任务执行失败时进行回调 ");
        audioListAdapter.updateState(dTask.getEntity(), dTask.getState());
    }

    @Download.onTaskComplete
    void taskComlete(DownloadTask dTask) {
        LogManage.e(TAG, " 任务完成时的注解，任务完成时进行回调 ");
        audioListAdapter.updateState(dTask.getEntity(), dTask.getState());
    }

    @Download.onTaskRunning
    void taskRuning(DownloadTask dTask) {
        LogManage.e(TAG, " 任务执行时的注解，任务正在执行时进行回调 ");

        audioListAdapter.updateState(dTask.getEntity(), dTask.getState());
    }


    /**
     * 开始下载
     */
    private void start(AbsEntity entity) {
        // Picks the Aria loader by task type: 17 loads a single DownloadEntity, 18 a
        // DownloadGroupEntity, and 19 uses loadFtp with the GBK charset. Other types do nothing.
        switch (entity.getTaskType()) {
            case 17:
                Aria.download(this)
                        .load((DownloadEntity) entity)
                        .start();
                break;
            case 18:
                Aria.download(this)
                        .load((DownloadGroupEntity) entity)
                        .start();
                break;
            case 19:
                Aria.download(this)
                        .loadFtp((DownloadEntity) entity)
                        .charSet("GBK")
                        .start();
                break;
            default:
                break;
        }
    }

    /**
     * 停止下载
     */
    private void stop(AbsEntity entity) {
        // Uses the same type switch as start to stop the task; unknown types are ignored.
        switch (entity.getTaskType()) {
            case 17:
                Aria.download(this)
                        .load((DownloadEntity) entity)
                        .stop();
                break;
            case 18:
                Aria.download(this)
                        .load((DownloadGroupEntity) entity)
                        .stop();
                break;
            case 19:
                Aria.download(this)
                        .loadFtp((DownloadEntity) entity)
                        .charSet("GBK")
                        .stop();
                break;
            default:
                break;
        }
    }
}
