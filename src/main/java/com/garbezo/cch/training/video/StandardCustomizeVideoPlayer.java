// Plain stand-in for a video renderer, which is not rebuilt: the app's own player chain on android.media.MediaPlayer, with just the members the app calls.
package com.garbezo.cch.training.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garbezo.cch.training.R;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.db.CoursePlayRecord;
import com.garbezo.cch.training.db.CoursePlayRecordManager;
import com.garbezo.cch.training.db.VideoAndAudioRecordManager;
import com.garbezo.cch.training.db.VideoAndAudioRecord;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

import java.util.List;

/**
 * 带控制界面的播放器: 开始按钮、进度条、全屏锁定、课程页的音频/继续学习/直播提示,
 * 以及本地播放记录
 */
public abstract class StandardCustomizeVideoPlayer extends CustomizeVideoPlayer {

    protected View mSmallStartButton;
    protected View mStart_rl;
    protected ViewGroup mThumbImageViewLayout;
    protected View mLoadingProgressBar;
    protected View mTopContainer;
    protected View mBottomContainer;
    protected SeekBar mProgressBar;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected TextView mLockScreen;
    protected View mVideo_player_net_work_rl;
    /**
     * True while the screen is locked. The bars and start panel are then hidden, and taps, double
     * taps and drags are ignored.
     */
    protected boolean mLockCurScreen;

    private GestureDetector mGestureDetector;
    /**
     * Playback position at touch-down; a horizontal drag measures from here.
     */
    private long mDownPosition;
    /**
     * Target position shown during a drag and sought to on ACTION_UP.
     */
    private long mSeekTimePosition;

    /**
     * Refreshes the bar and times every 500 ms while playing or buffering. In any other state it
     * does not repost itself, and setStateAndUi removes pending runs on every state change.
     */
    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                postDelayed(this, 500);
            }
        }
    };

    public StandardCustomizeVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public StandardCustomizeVideoPlayer(Context context) {
        super(context);
    }

    public StandardCustomizeVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        // Views are looked up after super.init. Only the network view is null-checked, so the
        // other ids must exist in the layout.
        super.init(context);
        mSmallStartButton = findViewById(R.id.small_start);
        mStart_rl = findViewById(R.id.start_rl);
        mThumbImageViewLayout = findViewById(R.id.thumb);
        mLoadingProgressBar = findViewById(R.id.loading);
        mTopContainer = findViewById(R.id.layout_top);
        mBottomContainer = findViewById(R.id.layout_bottom);
        mProgressBar = findViewById(R.id.progress);
        mCurrentTimeTextView = findViewById(R.id.current);
        mTotalTimeTextView = findViewById(R.id.total);
        mLockScreen = findViewById(R.id.lock_screen);
        mVideo_player_net_work_rl = findViewById(R.id.video_player_net_work_rl);
        // 默认由播放器自己开关; 页面可以换成自己的监听
        OnClickListener startClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStartIcon();
            }
        };
        mStartButton.setOnClickListener(startClick);
        mSmallStartButton.setOnClickListener(startClick);
        if (mVideo_player_net_work_rl != null) {
            mVideo_player_net_work_rl.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the error view restarts from scratch with the same address.
                    startPlayLogic();
                }
            });
        }
        mLockScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locking hides both bars and the start panel. Unlocking re-runs setStateAndUi
                // with the current state, which brings back the start panel and loading view as
                // that state needs.
                mLockCurScreen = !mLockCurScreen;
                mLockScreen.setText(mLockCurScreen ? "解锁" : "锁定");
                mTopContainer.setVisibility(mLockCurScreen ? GONE : VISIBLE);
                mBottomContainer.setVisibility(mLockCurScreen ? GONE : VISIBLE);
                if (mLockCurScreen) {
                    mStart_rl.setVisibility(GONE);
                } else {
                    setStateAndUi(mCurrentState);
                }
                if (mLockClickListener != null) {
                    mLockClickListener.onClick(v, mLockCurScreen);
                }
            }
        });
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is a percentage: with a 200000 ms video, 25 seeks to 50000 ms. The long
                // cast does the product in 64 bits.
                seekTo((long) getDuration() * seekBar.getProgress() / 100);
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Each gesture starts with no drag decided and takes a snapshot of the position.
                // Returning true keeps the detector following the gesture.
                mChangePosition = false;
                mDownPosition = getCurrentPositionWhenPlaying();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (!mLockCurScreen) {
                    // Both bars follow the bottom bar's visibility, so they show and hide
                    // together.
                    int visibility = mBottomContainer.getVisibility() == VISIBLE ? GONE : VISIBLE;
                    mTopContainer.setVisibility(visibility);
                    mBottomContainer.setVisibility(visibility);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!mLockCurScreen) {
                    touchDoubleUp();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags are ignored while locked, when the start event is missing, or outside full
                // screen when touch gestures are turned off.
                if (mLockCurScreen || e1 == null || (!mIfCurrentIsFullscreen && !mIsTouchWiget)) {
                    return false;
                }
                float deltaX = e2.getX() - e1.getX();
                // The drag mode is decided once per gesture and stays on until ACTION_UP.
                if (!mChangePosition) {
                    touchSurfaceMoveFullLogic(Math.abs(deltaX), Math.abs(e2.getY() - e1.getY()));
                }
                if (mChangePosition && getDuration() > 0) {
                    // Example: down at 60000 ms, duration 600000 ms, width 1000 px, and 100 px to
                    // the right gives 120000 ms with ratio 1 and 90000 ms with ratio 2. The result
                    // is clamped to 0..duration.
                    mSeekTimePosition = (long) (mDownPosition + deltaX * getDuration() / getWidth() / mSeekRatio);
                    mSeekTimePosition = Math.max(0, Math.min(getDuration(), mSeekTimePosition));
                    mCurrentTimeTextView.setText(stringForTime(mSeekTimePosition));
                }
                return true;
            }
        });
        mTextureViewContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event goes to the detector, and the seek is committed only on ACTION_UP.
                // Returning true keeps the container receiving the whole gesture.
                mGestureDetector.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP && mChangePosition) {
                    mChangePosition = false;
                    seekTo(mSeekTimePosition);
                }
                return true;
            }
        });
        // Syncs the lock button and full-screen icon, then the controls, for whatever state exists
        // when init runs.
        onFullscreenChanged();
        setStateAndUi(mCurrentState);
    }

    /**
     * 双击: 暂停/继续
     */
    protected void touchDoubleUp() {
        // Only PLAYING and PAUSE react, so a double tap during buffering or preparing does
        // nothing.
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
            clickStartIcon();
        }
    }

    /**
     * 横向滑动超过阈值时拖动进度
     */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // The threshold is 20 dp in pixels, for example 60 px at density 3. The drag must also be
        // at least as horizontal as vertical, with playback active.
        int threshold = (int) (getResources().getDisplayMetrics().density * 20);
        if (absDeltaX > threshold && absDeltaX >= absDeltaY && isInPlayingState()) {
            mChangePosition = true;
        }
    }

    /**
     * 开始/暂停/继续, 依当前状态
     */
    public void clickStartIcon() {
        // PREPAREING is ignored, so taps cannot restart a load in progress. NORMAL, AUTO_COMPLETE
        // and ERROR begin a new playback through startPlayLogic.
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        } else if (mCurrentState != CURRENT_STATE_PREPAREING) {
            startPlayLogic();
        }
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        // Guards calls made before init has found the views.
        if (mStart_rl == null) {
            return;
        }
        // The start panel is hidden while loading, playing or buffering. The thumbnail shows only
        // in NORMAL and PREPAREING, and the spinner only while preparing or buffering.
        boolean active = state == CURRENT_STATE_PREPAREING || state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PLAYING_BUFFERING_START;
        mStart_rl.setVisibility(active ? GONE : VISIBLE);
        mThumbImageViewLayout.setVisibility(state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_PREPAREING ? VISIBLE : GONE);
        mLoadingProgressBar.setVisibility(state == CURRENT_STATE_PREPAREING || state == CURRENT_STATE_PLAYING_BUFFERING_START ? VISIBLE : GONE);
        if (mVideo_player_net_work_rl != null) {
            mVideo_player_net_work_rl.setVisibility(state == CURRENT_STATE_ERROR ? VISIBLE : GONE);
        }
        // Removing first keeps a single progress loop. Only PLAYING starts one, and NORMAL clears
        // the bar and both times to 00:00.
        removeCallbacks(mProgressRunnable);
        if (state == CURRENT_STATE_PLAYING) {
            post(mProgressRunnable);
        } else if (state == CURRENT_STATE_NORMAL) {
            mProgressBar.setProgress(0);
            mCurrentTimeTextView.setText(stringForTime(0));
            mTotalTimeTextView.setText(stringForTime(0));
        }
        updateStartImage();
    }

    @Override
    protected void onFullscreenChanged() {
        // The lock button appears only in full screen with mNeedLockFull. Leaving full screen
        // while locked clicks it to unlock, so the bars come back.
        mLockScreen.setVisibility(mIfCurrentIsFullscreen && mNeedLockFull ? VISIBLE : GONE);
        if (!mIfCurrentIsFullscreen && mLockCurScreen) {
            mLockScreen.performClick();
        }
        mFullscreenButton.setImageResource(mIfCurrentIsFullscreen ? R.mipmap.icon_exit_courseware_full_screen : R.mipmap.icon_courseware_full_screen);
        updateStartImage();
    }

    /**
     * 开始按钮图标: 播放中显示暂停, 其余显示播放
     */
    protected void updateStartImage() {
        // Buffering shows the play icon, because only PLAYING picks the pause image.
        int res = mCurrentState == CURRENT_STATE_PLAYING ? R.mipmap.icon_player_suspend_s : R.mipmap.icon_player_play_s;
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setImageResource(res);
        }
        if (mSmallStartButton instanceof ImageView) {
            ((ImageView) mSmallStartButton).setImageResource(res);
        }
    }

    private void updateProgress() {
        int duration = getDuration();
        int position = getCurrentPositionWhenPlaying();
        if (!mChangePosition) {
            // Skipped during a drag so the preview time is not overwritten. Example: 30000 of
            // 120000 ms gives 25, and a zero duration gives 0 instead of dividing.
            mProgressBar.setProgress(duration > 0 ? (int) (100L * position / duration) : 0);
            mCurrentTimeTextView.setText(stringForTime(position));
        }
        mTotalTimeTextView.setText(stringForTime(duration));
    }

    /**
     * Example: 3725000 ms gives 1:02:05 and 65000 ms gives 01:05, because hours appear only when
     * nonzero.
     */
    private static String stringForTime(long timeMs) {
        long totalSeconds = timeMs / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        return hours > 0 ? String.format("%d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    public void setThumbImageView(View view) {
        // Replaces any earlier thumbnail, stretched to fill the thumb layout.
        mThumbImageViewLayout.removeAllViews();
        mThumbImageViewLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void clearThumbImageView() {
        mThumbImageViewLayout.removeAllViews();
    }

    /**
     * 隐藏播放完成后的重新播放按钮
     */
    public void clearRestartView() {
        // Hides the start panel only after completion; other states keep it.
        if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            mStart_rl.setVisibility(GONE);
        }
    }

    /**
     * 记录该课程最后播放的资源
     */
    public void saveCourseRecord(String courseID, String videoID) throws DbException {
        // Deleting all rows for the course first keeps one record per course. The saved position
        // is 0 unless playing, paused or buffering.
        App.getDbManager().delete(VideoAndAudioRecord.class, WhereBuilder.b("courseID", "=", courseID));
        VideoAndAudioRecordManager.createMessage(App.getDbManager(), courseID, videoID, getCurrentPositionWhenPlaying());
    }

    /**
     * 记录该视频的播放位置, 播放完成的视频从头开始
     */
    public void savePlayerState(String videoID) throws DbException {
        if (videoID == null) {
            return;
        }
        // A finished video is saved at 0 so it starts over next time. Existing rows for the video
        // are deleted before the new one is written.
        int position = mCurrentState == CURRENT_STATE_AUTO_COMPLETE ? 0 : getCurrentPositionWhenPlaying();
        CoursePlayRecordManager.deleteMessageDb(App.getDbManager(), WhereBuilder.b("videoID", "=", videoID));
        CoursePlayRecordManager.createMessageDb(App.getDbManager(), videoID, position);
    }

    /**
     * 从记录的位置开始播放
     */
    public void playSeekOnStartPosition(String videoID) {
        // Resets to -1 first, so with no record or a database error, playback starts at the
        // beginning. With several rows, the last one returned wins. This only stores the position,
        // which onPrepared applies, so call it before the player is prepared.
        mSeekOnStart = -1;
        try {
            List<CoursePlayRecord> records = App.getDbManager().selector(CoursePlayRecord.class)
                    .where("videoID", "=", videoID).findAll();
            if (records != null && !records.isEmpty()) {
                setSeekOnStart(records.get(records.size() - 1).getCourseCurrentPosition());
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public View getStart_rl() {
        return mStart_rl;
    }

    public View getmSmallStartButton() {
        return mSmallStartButton;
    }

    public View getPlay_audio_rl() {
        // These getters look the view up on every call and return null when the layout lacks the
        // id.
        return findViewById(R.id.play_audio_rl);
    }

    public TextView getPlay_audio_tv() {
        return findViewById(R.id.play_audio_tv);
    }

    public ImageView getPlay_audio_iv() {
        return findViewById(R.id.play_audio_iv);
    }

    public View getSubscribe_course_ll() {
        return findViewById(R.id.subscribe_course_ll);
    }

    public TextView getSubscribe_course_group_name_tv() {
        return findViewById(R.id.subscribe_course_group_name_tv);
    }

    public TextView getSubscribe_course_child_name_tv() {
        return findViewById(R.id.subscribe_course_child_name_tv);
    }

    public View getVideo_player_net_work_rl() {
        return mVideo_player_net_work_rl;
    }

    public TextView getLiveThemeTv() {
        return findViewById(R.id.live_theme_tv);
    }

    public TextView getLive_hint_lecturer_tv() {
        return findViewById(R.id.live_hint_lecturer_tv);
    }

    public TextView getLiveBeginTimeTv() {
        return findViewById(R.id.live_begin_time_tv);
    }

    public TextView getLive_hint_live_state_tv() {
        return findViewById(R.id.live_hint_live_state_tv);
    }

    public View getLiveMore() {
        return findViewById(R.id.live_more);
    }
}
