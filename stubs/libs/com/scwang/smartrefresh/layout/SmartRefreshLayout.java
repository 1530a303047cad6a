// Stand-in for SmartRefreshLayout 1.0.x (not served by any registry here): a layout around its content
// (its first child in XML). Pulling down past the header while the content is at its top calls the
// refresh listener; pulling up past the footer while it is at its end calls the load-more listener.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, RefreshKernel {
    /**
     * This stub's footer is a plain TextView with fixed captions and cannot be replaced, unlike
     * the library, which takes a RefreshFooter through setRefreshFooter.
     */
    private final TextView footer;
    private final int footerHeight = DensityUtil.dp2px(60);
    private final int touchSlop;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View content;
    private RefreshHeader header;
    private int headerHeight = DensityUtil.dp2px(100);
    /** How far the content is moved: down while refreshing, up (negative) while loading more. */
    private int spinner;
    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true, enableLoadmore = true, loadmoreFinished;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int dragging;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(0xff666666);
        footer.setText("上拉加载更多");
        addView(footer);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount() && content == null; i++) {
            if (getChildAt(i) != footer) {
                content = getChildAt(i);
            }
        }
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (this.header != null) {
            removeView(this.header.getView());
        }
        this.header = header;
        addView(header.getView());
        header.onInitialized(this, headerHeight, headerHeight);
        return this;
    }

    /** The header height in dp. */
    public SmartRefreshLayout setHeaderHeight(float dp) {
        headerHeight = DensityUtil.dp2px(dp);
        requestLayout();
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    /** true: everything is loaded, so pulling up loads no more. */
    public SmartRefreshLayout setLoadmoreFinished(boolean finished) {
        loadmoreFinished = finished;
        return this;
    }

    @Override
    public void finishRefresh(int delayed) {
        handler.postDelayed(() -> {
            if (state == RefreshState.Refreshing) {
                setState(RefreshState.RefreshFinish);
                handler.postDelayed(() -> moveTo(RefreshState.None, 0), header.onFinish(this, true));
            }
        }, delayed);
    }

    @Override
    public void finishLoadmore() {
        if (state == RefreshState.Loading) {
            moveTo(RefreshState.None, 0);
        }
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == content) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            } else {
                int height = child == footer ? footerHeight : headerHeight;
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(resolveSize(content == null ? 0 : content.getMeasuredWidth(), widthMeasureSpec),
                resolveSize(content == null ? 0 : content.getMeasuredHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        if (content != null) {
            content.layout(0, spinner, content.getMeasuredWidth(), spinner + content.getMeasuredHeight());
        }
        if (header != null) {
            header.getView().layout(0, spinner - headerHeight, width, spinner);
        }
        footer.layout(0, height + spinner, width, height + spinner + footerHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragging == 0) {
            startDrag(ev.getY() - downY);
        }
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    startDrag(dy);
                } else if (dragging > 0) {
                    spinner = Math.max(0, (int) (dy / 2));
                    setState(spinner >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    header.onPullingDown(spinner / (float) headerHeight, spinner, headerHeight, headerHeight);
                    requestLayout();
                } else {
                    spinner = Math.min(0, (int) (dy / 2));
                    setState(-spinner >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullToUpLoad);
                    requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != 0) {
                    dragging = 0;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private void startDrag(float dy) {
        if (state != RefreshState.None || content == null) {
            return;
        }
        if (dy > touchSlop && enableRefresh && header != null && refreshListener != null && !canScroll(content, -1)) {
            dragging = 1;
        } else if (dy < -touchSlop && enableLoadmore && !loadmoreFinished && loadmoreListener != null && !canScroll(content, 1)) {
            dragging = -1;
        }
    }

    /** Whether the view, or a view inside it, can still scroll that way (-1 up, 1 down). */
    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (canScroll(((ViewGroup) view).getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void release() {
        if (state == RefreshState.ReleaseToRefresh) {
            moveTo(RefreshState.Refreshing, headerHeight);
            header.onStartAnimator(this, headerHeight, headerHeight);
            refreshListener.onRefresh(this);
        } else if (state == RefreshState.ReleaseToLoad) {
            moveTo(RefreshState.Loading, -footerHeight);
            loadmoreListener.onLoadmore(this);
        } else {
            moveTo(RefreshState.None, 0);
        }
    }

    private void moveTo(RefreshState newState, int to) {
        setState(newState);
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(spinner, to).setDuration(250);
        animator.addUpdateListener(animation -> {
            spinner = (int) animation.getAnimatedValue();
            requestLayout();
        });
        animator.start();
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        if (oldState != newState) {
            state = newState;
            footer.setText(newState == RefreshState.Loading ? "正在加载..." : newState == RefreshState.ReleaseToLoad ? "释放立即加载" : "上拉加载更多");
            if (header != null) {
                header.onStateChanged(this, oldState, newState);
            }
        }
    }
}
