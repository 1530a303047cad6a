/*
 * Draws a full background ring, then an arc whose sweep is proportional to value, then the value
 * and a percent sign in the middle. setValue clamps the number and requests a redraw.
 */
package com.garbezo.cch.training.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garbezo.cch.training.utils.UIUtils;

/**
 * A ring showing a progress of 0 to 100, with the percentage in its middle.
 */
public class CircleProgress extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int value;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(UIUtils.dp2px(3));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(UIUtils.dp2px(10));
        textPaint.setColor(Color.parseColor("#1A86FF"));
    }

    public void setValue(int value) {
        // Clamps to 0..100, so 150 shows as 100 and -5 shows as 0.
        this.value = Math.max(0, Math.min(100, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // Inset by half the stroke, because a stroke is centered on the oval's edge; this keeps
        // the ring inside the top-left square whose side is min(width, height).
        oval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        // One paint is recolored on every draw, first for the full track and then for the progress
        // arc.
        ringPaint.setColor(Color.parseColor("#efefef"));
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.parseColor("#1A86FF"));
        // Starts at -90 degrees, which is the top, and sweeps clockwise; a value of 25 gives 90
        // degrees and ends at the right.
        canvas.drawArc(oval, -90, 360f * value / 100, false, ringPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Subtracting the mean of the font's top and bottom moves the baseline so the text's
        // vertical middle lands on the ring's center.
        canvas.drawText(value + "%", size / 2, size / 2 - (fm.top + fm.bottom) / 2, textPaint);
    }
}
