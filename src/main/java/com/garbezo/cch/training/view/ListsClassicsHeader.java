/*
 * Supplies a header view for the SmartRefreshLayout pull-to-refresh library: a spinning progress
 * drawable next to a status label. The layout drives it through the RefreshHeader callbacks.
 * onStateChanged sets the label for pulling, for ready-to-release and for refreshing.
 * onStartAnimator starts the spinner. onFinish stops the spinner and shows a success or failure
 * label. Drag progress, primary colors and horizontal drag are ignored.
 */
package com.garbezo.cch.training.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * 列表下拉刷新头：旋转进度与状态文字
 */
public class ListsClassicsHeader extends LinearLayout implements RefreshHeader {

    private ImageView mProgressView;
    private ProgressDrawable mProgressDrawable;
    private TextView mTitleText;

    public ListsClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        mProgressDrawable = new ProgressDrawable();
        mProgressView = new ImageView(context);
        mProgressView.setImageDrawable(mProgressDrawable);
        // The spinner is a fixed 20 dp square. The label sits 10 dp to its right, and the whole
        // header is at least 60 dp high.
        addView(mProgressView, DensityUtil.dp2px(20), DensityUtil.dp2px(20));
        mTitleText = new TextView(context);
        mTitleText.setPadding(DensityUtil.dp2px(10), 0, 0, 0);
        // The first label reads "pull down to refresh", the same text the None and
        // PullDownToRefresh states set.
        mTitleText.setText("下拉刷新");
        addView(mTitleText);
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
        // Starting the drawable here, rather than while pulling, keeps the spinner still until
        // refreshing actually begins.
        mProgressDrawable.start();
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        mProgressDrawable.stop();
        mTitleText.setText(success ? "刷新完成" : "刷新失败");
        // The returned value is the delay in milliseconds before the layout finishes closing, so
        // the result label stays visible for half a second.
        return 500;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
    }

    @NonNull
    @Override
    public android.view.View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move down together with the content instead of staying fixed
        // behind it.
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
        switch (newState) {
            case None:
            case PullDownToRefresh:
                mTitleText.setText("下拉刷新");
                break;
            case ReleaseToRefresh:
                mTitleText.setText("释放立即刷新");
                break;
            case Refreshing:
                mTitleText.setText("正在刷新...");
                break;
            // Other states, such as the finished ones, leave the label alone, so the text set by
            // onFinish stays visible.
            default:
                break;
        }
    }
}
