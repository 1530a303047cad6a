/*
 * A SeekBar that draws a fixed Chinese hint string centred over the normal seek bar drawing, using
 * its own grey, anti-aliased, centre-aligned Paint built once in the constructor.
 */
package com.garbezo.cch.training.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import com.garbezo.cch.training.R;
import com.garbezo.cch.training.utils.UIUtils;

public class TextSeekbar extends AppCompatSeekBar {
    private Paint textPaint;

    public TextSeekbar(Context context) {
        this(context, null);
    }

    public TextSeekbar(Context context, AttributeSet attrs) {
        // Passing seekBarStyle as the default style keeps the stock seek bar look when only XML
        // attributes are given.
        this(context, attrs, R.attr.seekBarStyle);
    }

    public TextSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(UIUtils.dp2px(14));
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#545454"));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The hint is drawn after super.onDraw so it lies on top of the track and thumb.
        super.onDraw(canvas);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float top = fm.top;
        float bottom = fm.bottom;
        // Places the baseline so the text's vertical middle sits at the view's middle: height 100,
        // top -20, bottom 5 gives 50 + 10 - 2.5 = 57.5, truncated to 57.
        int y = (int) (getHeight() / 2 - top / 2 - bottom / 2);
        canvas.drawText("向右滑动滑块完成拼图", getWidth() / 2, y, textPaint);

    }
}
