// Plain stand-in for a video renderer, which is not rebuilt: the app's own player chain on android.media.MediaPlayer, with just the members the app calls.
package com.garbezo.cch.training.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbezo.cch.training.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;

/**
 * 播放器基类: 布局、TextureView 画面、全屏 (把播放器移入窗口的 android.R.id.content, 退出时移回原处)
 */
public abstract class CustomizeBaseVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    /**
     * State codes stored in mCurrentState and returned by getCurrentState. In this class the field
     * never changes after starting at NORMAL.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    /**
     * True while the player sits in the window's content area. startWindowFullscreen sets it,
     * clearFullscreenLayout clears it, and the fullFlag constructor can make it true from the
     * start.
     */
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mHadPlay;
    protected boolean mChangePosition;
    protected int mRotate;
    protected String mUrl;
    protected String mTitle;
    /**
     * Playback rate, starting at 1, returned by getSpeed. Like the touch, seek and lock settings
     * below, this class only stores it.
     */
    protected float mSpeed = 1;
    protected float mSeekRatio = 1;
    protected boolean mIsTouchWiget = true;
    protected boolean mNeedLockFull;

    protected TextureView mTextureView;
    protected Surface mSurface;
    /**
     * Kept while the view is detached so that onAttachedToWindow can give the same texture back.
     * It is private so that only removeTextureView releases it.
     */
    private SurfaceTexture mSurfaceTexture;
    protected ViewGroup mTextureViewContainer;
    protected View mStartButton;
    protected TextView mTitleTextView;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;

    /**
     * Told when fullscreen is entered and left, after the layout and flags have already changed.
     */
    protected SampleListener mVideoAllCallBack;
    protected LockClickListener mLockClickListener;

    //全屏前的位置
    private ViewGroup mNormalParent;
    /**
     * Position among the original parent's children, so that leaving fullscreen puts the player
     * back in the same slot.
     */
    private int mNormalIndex;
    private ViewGroup.LayoutParams mNormalLayoutParams;
    /**
     * These record which bars were hidden on entry, so exit restores only those bars.
     */
    private boolean mHideActionBar;
    private boolean mHideStatusBar;

    /**
     * Because fullFlag is set before init runs, getLayoutId and any init override can already read
     * it.
     */
    public CustomizeBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public CustomizeBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public CustomizeBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    /**
     * Runs from the constructors, before a subclass's field initializers. A subclass's fields are
     * therefore still unset when getLayoutId or an init override reads them.
     */
    protected void init(Context context) {
        // Using this view as the root attaches the layout's views as children of this FrameLayout.
        // An id that is missing leaves its field null: setUp copes with a missing title, but
        // addTextureView needs surface_container.
        View.inflate(context, getLayoutId(), this);
        mTextureViewContainer = findViewById(R.id.surface_container);
        mStartButton = findViewById(R.id.start);
        mTitleTextView = findViewById(R.id.title);
        mBackButton = findViewById(R.id.back);
        mFullscreenButton = findViewById(R.id.fullscreen);
    }

    /**
     * 每次播放一个新的画面
     */
    protected void addTextureView() {
        // Removing first keeps only one TextureView at a time and frees the old surface before the
        // new texture arrives in onSurfaceTextureAvailable.
        removeTextureView();
        mTextureView = new TextureView(getContext());
        mTextureView.setSurfaceTextureListener(this);
        mTextureViewContainer.addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected void removeTextureView() {
        // The surface and texture are set to null after release, so onAttachedToWindow won't hand
        // a freed texture back.
        mTextureViewContainer.removeAllViews();
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }

    public void setUp(String url, String title) {
        mUrl = url;
        mTitle = title;
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // mSurface wraps the texture and reaches the subclass through onSurfaceAvailable.
        mSurfaceTexture = surface;
        mSurface = new Surface(surface);
        onSurfaceAvailable(mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        onSurfaceSizeChanged(mSurface, width, height);
    }

    /**
     * Returning false means the TextureView doesn't release the texture itself. The texture then
     * belongs to this class, which frees it only in removeTextureView.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // 全屏切换时播放器会离开窗口, 画面保留下来再接回去
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After the player has moved to a new parent, the TextureView may hold a different
        // texture. The saved one is put back so the Surface already given to the player stays
        // valid.
        if (mSurfaceTexture != null && mTextureView != null && mTextureView.getSurfaceTexture() != mSurfaceTexture) {
            mTextureView.setSurfaceTexture(mSurfaceTexture);
        }
    }

    /**
     * 画面可用, 交给播放内核
     */
    public abstract void onSurfaceAvailable(Surface surface);

    /**
     * Assumes mTextureView is set, which holds because this callback comes from that view.
     */
    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
        mTextureView.requestLayout();
    }

    /**
     * 全屏: 把播放器移入窗口内容区; 已是全屏时退出全屏
     */
    public CustomizeBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // This works as a toggle: calling it while already fullscreen leaves fullscreen instead.
        if (mIfCurrentIsFullscreen) {
            clearFullscreenLayout();
            return this;
        }
        // Unwraps context wrappers to reach the Activity that owns android.R.id.content.
        Activity activity = getActivity(context);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The parent, index and layout params must be read while the player is still attached.
        // clearFullscreenLayout uses them to put it back exactly.
        mNormalParent = (ViewGroup) getParent();
        mNormalIndex = mNormalParent.indexOfChild(this);
        mNormalLayoutParams = getLayoutParams();
        mHideActionBar = actionBar;
        mHideStatusBar = statusBar;
        // A view can have only one parent, so it has to be removed before it is added to content;
        // addView would otherwise throw IllegalStateException.
        mNormalParent.removeView(this);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Only the bars that were asked for are hidden, and the choice is remembered above for
        // exit.
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (actionBar && activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().hide();
        }
        // The flag is set before the hooks and callbacks below, so onFullscreenChanged and the
        // listener see the new state.
        mIfCurrentIsFullscreen = true;
        // 页面返回键通过 GSYVideoManager.backFromWindowFull 退出全屏
        GSYVideoManager.setBackFromFull(activity, new Runnable() {
            @Override
            public void run() {
                // The back key ends in the same exit path as the toggle.
                clearFullscreenLayout();
            }
        });
        onFullscreenChanged();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, this);
        }
        return this;
    }

    /**
     * 退出全屏: 移回原来的位置
     */
    private void clearFullscreenLayout() {
        // This guard makes exit do nothing when not fullscreen, so a portrait config change or a
        // repeated back press is harmless.
        if (!mIfCurrentIsFullscreen) {
            return;
        }
        // The back-key hook is cleared first, so later back presses no longer come here.
        GSYVideoManager.setBackFromFull(null, null);
        Activity activity = getActivity(getContext());
        // The current parent is the content area the player was moved into on entry.
        ViewGroup content = (ViewGroup) getParent();
        content.removeView(this);
        // Putting the player back at the saved index with the saved params restores its place
        // among its siblings.
        mNormalParent.addView(this, mNormalIndex, mNormalLayoutParams);
        if (mHideStatusBar) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (mHideActionBar && activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().show();
        }
        mIfCurrentIsFullscreen = false;
        // This works only when the object is a CustomizeVideoPlayer; any other subclass throws
        // ClassCastException here.
        resolveNormalVideoShow(this, content, (CustomizeVideoPlayer) this);
        onFullscreenChanged();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, this);
        }
    }

    /**
     * 退出全屏后恢复普通显示, 子类在这里取回全屏时的状态
     */
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, CustomizeVideoPlayer gsyVideoPlayer) {
        // The default only asks for a new layout. Overrides put back the state that was held while
        // fullscreen.
        requestLayout();
    }

    /**
     * 全屏状态变化 (子类更新全屏相关的控件)
     */
    protected abstract void onFullscreenChanged();

    /**
     * 旋转到横屏时全屏, 回到竖屏时退出全屏
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, CustomizeOrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        // Landscape enters fullscreen once. Any other orientation calls the exit, which does
        // nothing if not fullscreen, and then calls setEnable(true) on orientationUtils when it is
        // given.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!mIfCurrentIsFullscreen) {
                startWindowFullscreen(activity, hideActionBar, hideStatusBar);
            }
        } else {
            clearFullscreenLayout();
            if (orientationUtils != null) {
                orientationUtils.setEnable(true);
            }
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig, CustomizeOrientationUtils orientationUtils) {
        // This overload hides both the action bar and the status bar.
        onConfigurationChanged(activity, newConfig, orientationUtils, true, true);
    }

    private static Activity getActivity(Context context) {
        // Stops at the first Activity in the chain of wrappers. If there is none, the loop ends on
        // a context that is not an Activity and the cast throws ClassCastException.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    public void setVideoAllCallBack(SampleListener videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        mLockClickListener = lockClickListener;
    }

    public void setSeekRatio(float seekRatio) {
        mSeekRatio = seekRatio;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public View getStartButton() {
        return mStartButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }
}
