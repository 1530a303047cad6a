/*
 * Player view for live streams, built on the standard customized player with its own layout and
 * with seeking gestures turned off: a double tap does nothing, and a drag never marks a position
 * change. It copies mSourcePosition, mType and mTransformSize to the fullscreen instance on entry
 * and back on exit. When a new surface becomes available after playback has started, it applies
 * the stored rotation to the texture view again.
 */
package com.garbezo.cch.training.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.garbezo.cch.training.R;

public class CustomizeLiveControlVideo extends StandardCustomizeVideoPlayer {

    //以下状态在普通与全屏播放器之间传递
    private int mType = 0;
    private int mTransformSize = 0;
    private int mSourcePosition = 0;

    public CustomizeLiveControlVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public CustomizeLiveControlVideo(Context context) {
        super(context);
    }

    public CustomizeLiveControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Left empty so a double tap runs none of the parent's handling.
     */
    @Override
    protected void touchDoubleUp() {
        //不需要双击暂停
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // The parent's move handling still runs first, and the flag is cleared only afterwards, so
        // whatever the parent set there is overwritten.
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        //不需要滑动进度
        mChangePosition = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.customize_live_control_video;
    }

    @Override
    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
        super.onSurfaceSizeChanged(surface, width, height);
    }

    @Override
    public CustomizeBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The fullscreen player must be of this class or the cast throws; the three fields are
        // copied before it is returned.
        CustomizeLiveControlVideo customizeGSYVideoPlayer = (CustomizeLiveControlVideo) super.startWindowFullscreen(context, actionBar, statusBar);
        customizeGSYVideoPlayer.mSourcePosition = mSourcePosition;
        customizeGSYVideoPlayer.mType = mType;
        customizeGSYVideoPlayer.mTransformSize = mTransformSize;
        return customizeGSYVideoPlayer;
    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, CustomizeVideoPlayer gsyVideoPlayer) {
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        // With no fullscreen player there is nothing to copy back, and the current values are
        // kept.
        if (gsyVideoPlayer != null) {
            CustomizeLiveControlVideo customizeGSYVideoPlayer = (CustomizeLiveControlVideo) gsyVideoPlayer;
            mSourcePosition = customizeGSYVideoPlayer.mSourcePosition;
            mType = customizeGSYVideoPlayer.mType;
            mTransformSize = customizeGSYVideoPlayer.mTransformSize;
        }
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        resolveRotateUI();
    }

    /**
     * 处理显示逻辑
     */
    private void resolveRotateUI() {
        // Skipped until playback has started once.
        if (!mHadPlay) {
            return;
        }
        mTextureView.setRotation(mRotate);
        mTextureView.requestLayout();
    }

}
