/*
 * Plays the shared playlist kept in AppCache through one MediaPlayer. It tracks its own idle,
 * preparing, playing and paused state, which every guard reads instead of querying the player. A
 * client binds through PlayBinder, sets a listener, fills the list with updateMusicList and calls
 * play. onPrepared then starts playback, mPublishRunnable reports the position every 300 ms while
 * playing, and onCompletion moves to the next entry or stops after the last. Each play records the
 * course's latest audio in the database, and start and pause keep a notification showing.
 */
package com.garbezo.cch.training.voice.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.garbezo.cch.training.R;
import com.garbezo.cch.training.activity.MainActivity;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.db.CoursePlayRecord;
import com.garbezo.cch.training.db.CoursePlayRecordManager;
import com.garbezo.cch.training.db.VideoAndAudioRecord;
import com.garbezo.cch.training.db.VideoAndAudioRecordManager;
import com.garbezo.cch.training.listener.CallBackUtils;
import com.garbezo.cch.training.net.RequestParamsUtils;
import com.garbezo.cch.training.utils.LogManage;
import com.garbezo.cch.training.voice.application.AppCache;
import com.garbezo.cch.training.voice.constants.Extras;
import com.garbezo.cch.training.voice.model.Music;
import com.garbezo.cch.training.voice.model.OnlineMusic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 音频播放后台服务。播放 AppCache 中的播放列表，播放状态通过 OnPlayerEventListener 回调。
 */
public class PlayService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {
    private static final String TAG = "PlayService";
    /**
     * The foreground notification and the one posted on pause share this ID, so pausing replaces
     * the notification rather than adding a second one.
     */
    private static final int NOTIFICATION_ID = 0x111;
    private static final String CHANNEL_ID = "play";
    /**
     * Milliseconds between position reports while playing.
     */
    private static final long TIME_UPDATE = 300L;

    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 3;

    /**
     * One player for the service's whole life: play resets and reloads it for each entry, and quit
     * releases it.
     */
    private final MediaPlayer mPlayer = new MediaPlayer();
    /**
     * Bound to the main looper, so progress reports from mPublishRunnable reach the listener on
     * the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnPlayerEventListener mListener;
    private int mPlayState = STATE_IDLE;
    // 正在播放的音频，stop() 后仍保留；666 表示没有选中的位置
    private Music mPlayingMusic;
    /**
     * Because it starts at 666, the first playPause from idle calls play(666), which is out of
     * range for any shorter playlist and so plays entry 0.
     */
    private int mPlayingPosition = 666;
    // 最近一次 updateMusicList 传入的列表，addAll() 用它重新填充播放列表
    private final List<Music> mMusicList = new ArrayList<>();
    // 播放列表是否已填充，切换课程时 setAdd(false)
    private boolean isAdd = false;
    /**
     * When true, each finished audio is reported to the server by updateApplyCourse.
     */
    private boolean isSubscribe = false;

    /**
     * Returns the service object itself, so a bound client calls its methods directly.
     */
    public class PlayBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The service is its own listener for prepare, completion and buffering events, which
        // drive onPrepared, onCompletion and onBufferingUpdate below.
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new PlayBinder();
    }

    public void setOnPlayEventListener(OnPlayerEventListener listener) {
        mListener = listener;
    }

    public void setSubscribe(boolean subscribe) {
        isSubscribe = subscribe;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    /**
     * 保存音频列表。播放列表未填充或属于另一课程时替换为新列表
     */
    public void updateMusicList(EventCallback<Void> callback, List<OnlineMusic> list) {
        // Rebuilt from scratch on each call by copying every OnlineMusic field by field; an empty
        // input leaves it empty.
        mMusicList.clear();
        for (OnlineMusic onlineMusic : list) {
            Music music = new Music();
            music.setType(Music.Type.ONLINE);
            music.setCouserID(onlineMusic.getCouserID());
            music.setParentID(onlineMusic.getParentID());
            music.setCouserName(onlineMusic.getCouserName());
            music.setCouserCover(onlineMusic.getCouserCover());
            music.setAudioID(onlineMusic.getAudioID());
            music.setTitle(onlineMusic.getAudioTitle());
            music.setArtist(onlineMusic.getAudioLecturerName());
            music.setPath(onlineMusic.getAudioPath());
            music.setCoverPath(onlineMusic.getAudioCoverPath());
            // A speed of 0 counts as unset and becomes normal speed, 1.0.
            music.setSpeed(onlineMusic.getPlayerSpeed() == 0 ? 1.0f : onlineMusic.getPlayerSpeed());
            mMusicList.add(music);
        }
        List<Music> playList = AppCache.get().getMusicList();
        // Courses are compared by the first entry of each list, and only when both lists are
        // non-empty. A playlist from course 12 and a new list from course 15 count as another
        // course.
        boolean otherCourse = !playList.isEmpty() && !mMusicList.isEmpty()
                && !String.valueOf(playList.get(0).getCouserID()).equals(mMusicList.get(0).getCouserID());
        // A filled playlist for the same course is kept as it is, so the playing position still
        // points at the same entry.
        if (!isAdd || otherCourse) {
            playList.clear();
            playList.addAll(mMusicList);
            isAdd = true;
        }
        // The callback always runs, with null, before the listener is told, even when the playlist
        // was kept.
        callback.onEvent(null);
        if (mListener != null) {
            mListener.onMusicListUpdate();
        }
    }

    /**
     * Appends without clearing, so on a non-empty playlist the entries appear twice.
     */
    public void addAll() {
        AppCache.get().getMusicList().addAll(mMusicList);
    }

    /**
     * 播放列表中 position 位置的音频，超出列表时从第一个开始
     */
    public void play(int position) {
        List<Music> playList = AppCache.get().getMusicList();
        // With an empty playlist nothing changes, not even the position.
        if (playList.isEmpty()) {
            return;
        }
        // Out-of-range positions play entry 0. With five entries, next from 4 (position 5) and
        // prev from 0 (position -1) both land on the first entry.
        if (position < 0 || position >= playList.size()) {
            position = 0;
        }
        mPlayingPosition = position;
        mPlayingMusic = playList.get(position);
        // Stops progress reports for the previous entry before the player is reset.
        mHandler.removeCallbacks(mPublishRunnable);
        try {
            // This call must come after mPlayingMusic is set, because saveCourseRecord takes the
            // course from it. A database error is only logged, and playback continues.
            saveCourseRecord(String.valueOf(mPlayingMusic.getAudioID()), 0);
        } catch (DbException e) {
            LogManage.e(TAG, "saveCourseRecord " + e.getMessage());
        }
        try {
            // Reset returns the player to its idle state, where MediaPlayer accepts a new data
            // source; prepareAsync then completes in onPrepared.
            mPlayer.reset();
            mPlayer.setDataSource(mPlayingMusic.getPath());
            mPlayer.prepareAsync();
            mPlayState = STATE_PREPARING;
        } catch (IOException e) {
            LogManage.e(TAG, "setDataSource " + e.getMessage());
            // If the source can't be set, the state stays idle, yet onChange below still reports
            // the new entry.
            mPlayState = STATE_IDLE;
        }
        if (mListener != null) {
            mListener.onChange(mPlayingMusic);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Only a player still marked as preparing starts, so one that was stopped in the meantime
        // stays silent.
        if (isPreparing()) {
            start();
            // 准备完成后时长才可读，再通知一次以刷新进度条
            if (mListener != null) {
                mListener.onChange(mPlayingMusic);
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mListener != null) {
            mListener.onBufferingUpdate(percent);
        }
    }

    /**
     * 一个音频播放完成：已订阅时上报进度，然后播放下一个，最后一个完成后停止
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // The finished entry is reported to the server when subscribed and to the listener by its
        // audio ID.
        Music music = mPlayingMusic;
        if (isSubscribe) {
            updateApplyCourse(music);
        }
        if (mListener != null) {
            mListener.onPlayerCompletion(String.valueOf(music.getAudioID()));
        }
        // With three entries, finishing position 1 plays position 2, while finishing position 2,
        // or any larger position, stops.
        if (mPlayingPosition < AppCache.get().getMusicList().size() - 1) {
            next();
        } else {
            stop();
        }
    }

    /**
     * One toggle covers every state: preparing cancels the load, playing pauses, paused resumes,
     * and idle plays mPlayingPosition again from the start.
     */
    public void playPause() {
        if (isPreparing()) {
            stop();
        } else if (isPlaying()) {
            pause();
        } else if (isPausing()) {
            start();
        } else {
            play(mPlayingPosition);
        }
    }

    private void start() {
        // Start only proceeds from preparing or paused; any other state returns without changes.
        if (!isPreparing() && !isPausing()) {
            return;
        }
        mPlayer.start();
        mPlayState = STATE_PLAYING;
        float speed = App.app.getAudioSpeed();
        // The saved speed is applied only on API 23 and later, where PlaybackParams exists, and is
        // skipped at normal speed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && speed != 1.0f) {
            mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
        // Begins the position loop, which re-posts itself for as long as the state is playing.
        mHandler.post(mPublishRunnable);
        // Playing keeps the service in the foreground with a notification for the current entry.
        startForeground(NOTIFICATION_ID, buildNotification());
        // 音频开始播放了，暂停课程页的视频
        CallBackUtils.doCallBackMethod();
        if (mListener != null) {
            mListener.onPlayerStart();
        }
    }

    public void pause() {
        if (!isPlaying()) {
            return;
        }
        mPlayer.pause();
        mPlayState = STATE_PAUSE;
        mHandler.removeCallbacks(mPublishRunnable);
        // Leaves the foreground but keeps the notification; the notify call right after refreshes
        // it under the same ID.
        stopForeground(false);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, buildNotification());
        if (mListener != null) {
            mListener.onPlayerPause();
        }
    }

    public void stop() {
        // Stopping while idle does nothing, so it also sends no pause callback.
        if (isIdle()) {
            return;
        }
        mHandler.removeCallbacks(mPublishRunnable);
        // Reset clears the data source, but mPlayingMusic and mPlayingPosition stay, so playPause
        // can restart the same entry.
        mPlayer.reset();
        mPlayState = STATE_IDLE;
        // Removes the notification along with the foreground status.
        stopForeground(true);
        if (mListener != null) {
            // Stop is reported as a pause, since the listener has no separate stop callback.
            mListener.onPlayerPause();
        }
    }

    public void next() {
        play(mPlayingPosition + 1);
    }

    public void prev() {
        play(mPlayingPosition - 1);
    }

    /**
     * 跳转到指定的时间位置，单位毫秒
     */
    public void seekTo(int msec) {
        // Seeking needs loaded media, so it is ignored while idle or preparing. The immediate
        // onPublish updates the listener's display without waiting for the next tick.
        if (isPlaying() || isPausing()) {
            mPlayer.seekTo(msec);
            if (mListener != null) {
                mListener.onPublish(msec);
            }
        }
    }

    /**
     * 设置播放速度并保存，重新打开音频界面时读取
     */
    public void setPlayerSpeed(float speed) {
        // Below API 23 the speed is only saved, and start skips it there too, so it never takes
        // effect on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
        App.app.setAudioSpeed(speed);
    }

    /**
     * 保存播放记录：该音频的播放位置（CoursePlayRecord），以及它所在课程最近播放的音频（VideoAndAudioRecord）。
     * 每个音频、每个课程只保留一条记录
     */
    public void savePlayerState(String audioId) throws DbException {
        // Zero when nothing is playing or paused, which is what getCurrentPosition returns in that
        // case.
        int position = (int) getCurrentPosition();
        boolean isSaved = false;
        // Scans every stored record for this audio ID: the first match is updated, and if none
        // matches a new record is created.
        List<CoursePlayRecord> coursePlayRecordList = App.getDbManager().findAll(CoursePlayRecord.class);
        if (coursePlayRecordList != null) {
            for (CoursePlayRecord record : coursePlayRecordList) {
                if (audioId.equals(record.getVideoID())) {
                    record.setCourseCurrentPosition(position);
                    App.getDbManager().update(record);
                    isSaved = true;
                    break;
                }
            }
        }
        if (!isSaved) {
            CoursePlayRecordManager.createMessageDb(App.getDbManager(), audioId, position);
        }
        // Also writes the same position into the course's latest-audio record.
        saveCourseRecord(audioId, position);
    }

    /**
     * 课程最近播放的音频（VideoAndAudioRecord），每个课程只保留一条：保存播放位置时，以及切换音频时写入
     */
    private void saveCourseRecord(String audioId, int position) throws DbException {
        // The course comes from the playing entry, not from audioId, so mPlayingMusic must be set,
        // and the record is filed under whichever course is playing.
        String courseID = mPlayingMusic.getCouserID();
        boolean isSaved = false;
        List<VideoAndAudioRecord> videoAndAudioRecordList = App.getDbManager().findAll(VideoAndAudioRecord.class);
        if (videoAndAudioRecordList != null) {
            for (VideoAndAudioRecord record : videoAndAudioRecordList) {
                if (courseID.equals(record.getCourseID())) {
                    record.setRecordID(audioId);
                    record.setCurrentPosition(position);
                    App.getDbManager().update(record);
                    isSaved = true;
                    break;
                }
            }
        }
        if (!isSaved) {
            VideoAndAudioRecordManager.createMessage(App.getDbManager(), courseID, audioId, position);
        }
    }

    /**
     * 已订阅课程的音频播放完成，更新订阅进度
     */
    private void updateApplyCourse(Music music) {
        RequestParams params = RequestParamsUtils.getInstance();
        params.setUri("https://api.example:9001/avctraining/course/subscribe");
        // The user ID comes from shared preferences and is 0 when none is stored. Progress is
        // always sent as 1, and the chapter is the audio ID.
        params.addBodyParameter("userId", String.valueOf(App.getSharedPreferences().getInt("userID", 0)));
        params.addBodyParameter("course", music.getCouserID());
        params.addBodyParameter("chapter", String.valueOf(music.getAudioID()));
        params.addBodyParameter("progress", String.valueOf(1));
        LogManage.e(TAG, " 修改订阅 请求信息 : " + params.toString());
        // Sent as a PUT; the result and any error are only logged, with no retry.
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

    public Music getPlayingMusic() {
        return mPlayingMusic;
    }

    public int getMusicPosition() {
        return mPlayingPosition;
    }

    public void setMusicPosition(int position) {
        mPlayingPosition = position;
    }

    public long getCurrentPosition() {
        // Outside playing and paused the player isn't prepared, so 0 is returned instead of asking
        // it.
        if (isPlaying() || isPausing()) {
            return mPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getAudioDuration() {
        if (isPlaying() || isPausing()) {
            return mPlayer.getDuration();
        }
        return 0;
    }

    public boolean isIdle() {
        return mPlayState == STATE_IDLE;
    }

    public boolean isPreparing() {
        return mPlayState == STATE_PREPARING;
    }

    public boolean isPlaying() {
        return mPlayState == STATE_PLAYING;
    }

    public boolean isPausing() {
        return mPlayState == STATE_PAUSE;
    }

    /**
     * 停止播放并退出服务
     */
    public void quit() {
        // Stop runs first so the notification and the progress loop are cleared before the player
        // is released. Clearing AppCache afterward keeps others from reaching the released player
        // through it.
        stop();
        mPlayer.release();
        AppCache.get().setPlayService(null);
        stopSelf();
    }

    private final Runnable mPublishRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop ends on its own once the state leaves playing; pause, stop and play also
            // remove any pending post.
            if (isPlaying()) {
                if (mListener != null) {
                    mListener.onPublish(mPlayer.getCurrentPosition());
                }
                mHandler.postDelayed(this, TIME_UPDATE);
            }
        }
    };

    /**
     * 通知栏：显示正在播放的音频，点击打开 MainActivity，由它打开音频界面
     */
    private Notification buildNotification() {
        // API 26 and later require a channel. Creating it on each build is harmless, since the
        // system keeps an existing channel with the same ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(Extras.EXTRA_NOTIFICATION, true);
        // Clear-top with single-top brings an existing MainActivity forward with this intent
        // instead of stacking a new one; the extra marks it as coming from the notification.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras. FLAG_IMMUTABLE supplies the mutability flag that newer Android versions require.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Reads mPlayingMusic, which start and pause only reach after play has set it.
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle(mPlayingMusic.getTitle())
                .setContentText(mPlayingMusic.getCouserName())
                .setContentIntent(pendingIntent)
                .build();
    }
}
