/*
 * Pull-to-refresh header for SmartRefreshLayout that shows a small spinning progress drawable. The
 * layout calls onStartAnimator when the refresh begins, which starts the spin, and onFinish when
 * it ends, which stops it. The header moves down with the pulled content and does not take
 * horizontal drags. The pull-progress and colour callbacks are left empty, so the spinner looks
 * the same at every pull distance.
 */
package com.garbezo.cch.training.live.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class LiveChatRefreshHeader extends LinearLayout implements RefreshHeader {

    private ImageView mProgressView;
    private ProgressDrawable mProgressDrawable;

    public LiveChatRefreshHeader(Context context) {
        super(context);

        initView(context);
    }

    public LiveChatRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public LiveChatRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        mProgressDrawable = new ProgressDrawable();
        mProgressView = new ImageView(context);
        mProgressView.setImageDrawable(mProgressDrawable);
        // The spinner is 20x20 dp. The layout is a horizontal LinearLayout centred by gravity, so
        // the empty 20x20 dp view after it makes the pair 40 dp wide, and the spinner's centre
        // sits 10 dp left of the header's centre.
        addView(mProgressView, DensityUtil.dp2px(20), DensityUtil.dp2px(20));
        addView(new View(context), DensityUtil.dp2px(20), DensityUtil.dp2px(20));
        // Gives the header at least 60 dp of height, whatever its children measure.
        setMinimumHeight(DensityUtil.dp2px(60));
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onPullingDown(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int extendHeight) {
        mProgressDrawable.start();
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        mProgressDrawable.stop();
        // The return value is the delay in milliseconds, here 500, that the layout waits after a
        // finish before it closes the header.
        return 500;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {

    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate moves the header down together with the content instead of stretching it or
        // keeping it fixed.
        return SpinnerStyle.Translate;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Every case handled here makes the spinner visible, and other states leave it unchanged;
        // nothing in this class ever hides it.
        switch (newState) {
            case None:
            case PullDownToRefresh: {
                mProgressView.setVisibility(VISIBLE);
                break;
            }
            case Refreshing: {
                mProgressView.setVisibility(VISIBLE);
                break;
            }
            case ReleaseToRefresh: {
                mProgressView.setVisibility(VISIBLE);
                break;
            }
            default:break;
        }
    }

}
