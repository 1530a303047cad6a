// Stand-in for SmartRefreshLayout 1.0.x (not served by any registry here): a grey spinning arc.
package com.scwang.smartrefresh.layout.internal;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class ProgressDrawable extends Drawable implements Animatable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private long startTime = -1;

    public ProgressDrawable() {
        paint.setColor(0xff999999);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(Canvas canvas) {
        float stroke = Math.max(2, getBounds().width() / 8f);
        paint.setStrokeWidth(stroke);
        oval.set(getBounds());
        oval.inset(stroke, stroke);
        // One turn a second while running.
        float angle = isRunning() ? (SystemClock.uptimeMillis() - startTime) % 1000 * 0.36f : 0;
        canvas.drawArc(oval, angle, 270, false, paint);
        if (isRunning()) {
            invalidateSelf();
        }
    }

    @Override
    public void start() {
        startTime = SystemClock.uptimeMillis();
        invalidateSelf();
    }

    @Override
    public void stop() {
        startTime = -1;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return startTime >= 0;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
