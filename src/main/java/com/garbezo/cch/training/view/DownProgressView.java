/*
 * Draws a ring for mProgress (0 to 100) with a pause sign or a play triangle in the middle, chosen
 * by mState. Each click flips mState: leaving state 0 calls onstart and leaving state 1 calls
 * onstop. Clicks do nothing while no listener is set. setmProgress calls onfinish on every call
 * given 100 or more, because such values clamp to 100.
 */
package com.garbezo.cch.training.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载进度控件: 圆环显示进度, 中间 0 (下载中) 画暂停, 1 (已停止) 画开始.
 * 点击: 下载中回调 onstart (由调用者停止任务), 已停止回调 onstop (由调用者开始任务).
 */
public class DownProgressView extends View {

    /**
     * Starts at 1, so a new view shows the play triangle.
     */
    private int mState = 1;
    private int mProgress;
    private StateProgressListner mListner;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public interface StateProgressListner {
        void onstart();

        void onstop();

        void onfinish();
    }

    public DownProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListner == null) {
                    return;
                }
                if (mState == 0) {
                    setState(1);
                    mListner.onstart();
                } else {
                    setState(0);
                    mListner.onstop();
                }
            }
        });
    }

    public void setState(int state) {
        mState = state;
        invalidate();
    }

    public void setmProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
        if (mProgress == 100 && mListner != null) {
            mListner.onfinish();
        }
    }

    public void setListner(StateProgressListner listner) {
        mListner = listner;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stroke and shape sizes scale with width. A 120 px square view gets a 10 px stroke, a
        // ring rectangle from 10 to 110, and an r of 20.
        float stroke = getWidth() / 12f;
        // The rectangle is inset by a full stroke rather than half, which leaves a gap of half a
        // stroke between the ring and the view's edge.
        mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(Color.parseColor("#D3093B"));
        canvas.drawArc(mRect, -90, 360f * mProgress / 100, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = getWidth() / 6f;
        if (mState == 0) {
            // With r = 20, the two pause bars run from cx-20 to cx-6.7 and from cx+6.7 to cx+20,
            // and each is 40 px tall.
            canvas.drawRect(cx - r, cy - r, cx - r / 3, cy + r, mPaint);
            canvas.drawRect(cx + r / 3, cy - r, cx + r, cy + r, mPaint);
        } else {
            // The triangle points right and spans x from cx - 0.7r to cx + r, so it sits slightly
            // right of center.
            android.graphics.Path path = new android.graphics.Path();
            path.moveTo(cx - r * 0.7f, cy - r);
            path.lineTo(cx + r, cy);
            path.lineTo(cx - r * 0.7f, cy + r);
            path.close();
            canvas.drawPath(path, mPaint);
        }
    }
}
