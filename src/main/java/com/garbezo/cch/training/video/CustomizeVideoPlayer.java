// Plain stand-in for a video renderer, which is not rebuilt: the app's own player chain on android.media.MediaPlayer, with just the members the app calls.
package com.garbezo.cch.training.video;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;

import com.garbezo.cch.training.utils.LogManage;

/**
 * 播放内核: android.media.MediaPlayer, 维护播放状态并回调 SampleListener
 */
public abstract class CustomizeVideoPlayer extends CustomizeBaseVideoPlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

    private static final String TAG = "CustomizeVideoPlayer";

    /**
     * Null whenever no playback is set up. It is created in startPlayLogic and dropped by
     * releaseMediaPlayer on restart, error and release.
     */
    protected MediaPlayer mMediaPlayer;
    //开始播放时跳到的位置
    protected long mSeekOnStart = -1;

    public CustomizeVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public CustomizeVideoPlayer(Context context) {
        super(context);
    }

    public CustomizeVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 从头准备并播放当前地址
     */
    public void startPlayLogic() {
        // Any earlier player is released first, so a restart never leaves two MediaPlayer
        // instances. With no address the method stops right after that and leaves the state as it
        // was.
        releaseMediaPlayer();
        if (mUrl == null) {
            return;
        }
        addTextureView();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
        try {
            mMediaPlayer.setDataSource(mUrl);
            // The state becomes PREPAREING before prepareAsync. Until onPrepared, getDuration
            // returns 0, seekTo is ignored and clickStartIcon will not restart.
            setStateAndUi(CURRENT_STATE_PREPAREING);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogManage.e(TAG, "播放失败 " + e.getMessage());
            // A bad address or a setDataSource failure ends here, and the subclass shows its retry
            // view for this state.
            setStateAndUi(CURRENT_STATE_ERROR);
        }
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Only positive values seek, so -1 (unset) and 0 both start at the beginning. Resetting to
        // -1 keeps a later prepare from jumping again. Example: a saved 90000 seeks to 1:30 before
        // start.
        if (mSeekOnStart > 0) {
            mp.seekTo((int) mSeekOnStart);
            mSeekOnStart = -1;
        }
        mp.start();
        applySpeed();
        // mHadPlay lets getDuration report the real length from now on.
        mHadPlay = true;
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mUrl, mTitle, this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogManage.e(TAG, "播放出错 what " + what + " extra " + extra);
        // Returning true tells MediaPlayer the error was handled, so onCompletion is not called as
        // well. The player is already released at that point.
        releaseMediaPlayer();
        setStateAndUi(CURRENT_STATE_ERROR);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering changes the state only from PLAYING and back, so buffering reported while
        // paused leaves PAUSE untouched.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mCurrentState == CURRENT_STATE_PLAYING) {
            setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
        return false;
    }

    public void onVideoPause() {
        if (mMediaPlayer != null && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START)) {
            mMediaPlayer.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mMediaPlayer != null && mCurrentState == CURRENT_STATE_PAUSE) {
            mMediaPlayer.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public boolean isInPlayingState() {
        // PREPAREING and PAUSE count as playing states; only NORMAL, AUTO_COMPLETE, ERROR or a
        // missing player do not.
        return mMediaPlayer != null && mCurrentState != CURRENT_STATE_NORMAL
                && mCurrentState != CURRENT_STATE_AUTO_COMPLETE && mCurrentState != CURRENT_STATE_ERROR;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        applySpeed();
    }

    private void applySpeed() {
        // PlaybackParams needs API 23, and a speed of 1 is skipped. A rejected speed is only
        // logged, so playback goes on.
        if (mMediaPlayer != null && Build.VERSION.SDK_INT >= 23 && mCurrentState != CURRENT_STATE_PREPAREING && mSpeed != 1) {
            try {
                mMediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mSpeed));
            } catch (Exception e) {
                LogManage.e(TAG, "设置倍速失败 " + e.getMessage());
            }
        }
    }

    /**
     * 当前播放位置 (毫秒)
     */
    public int getCurrentPositionWhenPlaying() {
        // Returns 0 outside playing, paused or buffering, for example after completion or while
        // preparing.
        if (mMediaPlayer != null && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START)) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        return mMediaPlayer != null && mHadPlay && mCurrentState != CURRENT_STATE_PREPAREING ? mMediaPlayer.getDuration() : 0;
    }

    public void seekTo(long position) {
        // Positions are milliseconds, narrowed to int for MediaPlayer. Seeks while preparing,
        // idle, completed or failed are dropped.
        if (mMediaPlayer != null && isInPlayingState() && mCurrentState != CURRENT_STATE_PREPAREING) {
            mMediaPlayer.seekTo((int) position);
        }
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    /**
     * 释放播放器, 回到初始状态
     */
    public void release() {
        // Returning to NORMAL makes the subclass reset the progress bar and times and show the
        // thumbnail again.
        releaseMediaPlayer();
        removeTextureView();
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 全屏时是同一个播放器 (已移入窗口内容区)
     */
    public CustomizeVideoPlayer getFullWindowPlayer() {
        // In full screen the same instance is used, so this returns itself; otherwise it returns
        // null.
        return mIfCurrentIsFullscreen ? this : null;
    }

    protected void setStateAndUi(int state) {
        // Only records the state here; StandardCustomizeVideoPlayer overrides this to update its
        // controls.
        mCurrentState = state;
    }
}
