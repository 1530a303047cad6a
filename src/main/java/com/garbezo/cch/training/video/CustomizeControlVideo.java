/*
 * Video player view built on the standard customized player, with its own layout, fullscreen
 * start-button icons and rotation restore. On entering fullscreen, startWindowFullscreen copies
 * mSourcePosition, mType and mTransformSize to the new fullscreen instance. resolveNormalVideoShow
 * copies them back on leaving, so both instances keep the same values across the switch. Each time
 * a surface becomes available, the stored rotation is applied to the texture view again once
 * playback has started.
 */
package com.garbezo.cch.training.video;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garbezo.cch.training.R;

/**
 * 视频播放控制类
 */
public class CustomizeControlVideo extends StandardCustomizeVideoPlayer {

    //以下状态在普通与全屏播放器之间传递
    private int mType = 0;
    /**
     * All three fields start at zero and only change here by being copied between the normal and
     * fullscreen instances.
     */
    private int mTransformSize = 0;
    private int mSourcePosition = 0;


    public CustomizeControlVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public CustomizeControlVideo(Context context) {
        super(context);
    }

    public CustomizeControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        initView();
    }

    @SuppressWarnings("ResourceType")
    @Override
    public int getLayoutId() {
        return R.layout.sample_video;
    }

    private void initView() {
    }

    @Override
    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
        super.onSurfaceSizeChanged(surface, width, height);
    }

    /**
     * In fullscreen only the small start button changes, and only if it is an ImageView. Playing
     * shows the suspend icon; an error and every other state show the play icon. Normal mode keeps
     * the parent's behaviour.
     */
    @Override
    protected void updateStartImage() {
        if (mIfCurrentIsFullscreen) {
            if (mSmallStartButton instanceof ImageView) {
                ImageView imageView = (ImageView) mSmallStartButton;
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    imageView.
                            setImageBitmap(BitmapFactory.decodeResource
                                    (getContext().getResources(), R.mipmap.icon_player_suspend_s));

                } else if (mCurrentState == CURRENT_STATE_ERROR) {
                    imageView.
                            setImageBitmap(BitmapFactory.decodeResource
                                    (getContext().getResources(), R.mipmap.icon_player_play_s));
                } else {
                    imageView.
                            setImageBitmap(BitmapFactory.decodeResource
                                    (getContext().getResources(), R.mipmap.icon_player_play_s));
                }
            }
        } else {
            super.updateStartImage();
        }

    }

    @Override
    public CustomizeBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The parent builds the fullscreen player, and the cast assumes it is an instance of this
        // class; otherwise a ClassCastException is thrown. The fields are copied right after
        // creation so the fullscreen instance starts with the same values.
        CustomizeControlVideo customizeGSYVideoPlayer = (CustomizeControlVideo) super.startWindowFullscreen(context, actionBar, statusBar);
        customizeGSYVideoPlayer.mSourcePosition = mSourcePosition;
        customizeGSYVideoPlayer.mType = mType;
        customizeGSYVideoPlayer.mTransformSize = mTransformSize;
        return customizeGSYVideoPlayer;
    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, CustomizeVideoPlayer gsyVideoPlayer) {
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        // When no fullscreen player is passed, the current values stay as they are; otherwise its
        // values, which may have changed in fullscreen, replace this instance's.
        if (gsyVideoPlayer != null) {
            CustomizeControlVideo customizeGSYVideoPlayer = (CustomizeControlVideo) gsyVideoPlayer;
            mSourcePosition = customizeGSYVideoPlayer.mSourcePosition;
            mType = customizeGSYVideoPlayer.mType;
            mTransformSize = customizeGSYVideoPlayer.mTransformSize;
        }
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        // Runs after the parent's handling so the rotation is applied to the texture view that
        // shows the new surface.
        resolveRotateUI();
    }

    /**
     * 处理显示逻辑
     */
    private void resolveRotateUI() {
        // Before playback has started, the texture view keeps its current rotation.
        if (!mHadPlay) {
            return;
        }
        mTextureView.setRotation(mRotate);
        // Requesting layout makes the view measure and lay out again with the new rotation.
        mTextureView.requestLayout();
    }
}
