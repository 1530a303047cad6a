/*
 * Draws a puzzle-style image: a background bitmap stretched to the whole view, with a piece bitmap
 * drawn over it at a horizontal offset. setImageBitmap and setShapeBitmap supply the bitmaps,
 * onDraw scales them and records moveMax, and setMove maps a 0–1 fraction onto that range and
 * keeps the offset in dp for getMoveX. Scaling happens on the first draw and again only after
 * setReDraw, so bitmaps set later need that call before they appear.
 */
package com.garbezo.cch.training.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VerifyView extends View {

    boolean reCalc = true;
    int moveMax; //移动最大值
    Bitmap bitmap;
    Bitmap verifyBitmap;

    Bitmap drawBitmap; //绘图
    Bitmap verifyDrawBitmap;
    int moveX;

    int realMoveX;

    public VerifyView(Context context) {
        super(context);
    }

    public VerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the background is checked here; the piece bitmap must also be set by the first
        // draw, since it is read below.
        if (bitmap == null) {
            return;
        }
        if (reCalc) {
            int vWidth = getWidth();
            int vHeight = getHeight();

            int verifyBitmapWidth = verifyBitmap.getWidth();
            // The piece's pixel width is multiplied by screen density, e.g. 60 at density 2
            // becomes 120 px, and the piece is stretched to the full view height.
            verifyBitmapWidth = dip2px(getContext(), verifyBitmapWidth);


            drawBitmap = Bitmap.createScaledBitmap(bitmap, vWidth, vHeight, false);
            verifyDrawBitmap = Bitmap.createScaledBitmap(verifyBitmap, verifyBitmapWidth, vHeight, false);

            // 要扣除碎片图片的宽，否则就移出边了
            moveMax = vWidth - verifyBitmapWidth;
            // Cleared so later frames reuse the scaled bitmaps instead of rescaling each time.
            reCalc = false;
        }
        Paint paint = new Paint();
        canvas.drawBitmap(drawBitmap, 0, 0, paint);
        canvas.drawBitmap(verifyDrawBitmap, moveX, 0, paint);
    }

    /**
     * 显示的大图
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * 图片碎片
     */
    public void setShapeBitmap(Bitmap bitmap) {
        this.verifyBitmap = bitmap;
    }

    /**
     * 移动
     *
     * @param percent 移动的百分比(0.0-1.0)
     */
    public void setMove(double percent) {
        // Out-of-range fractions are ignored and the piece keeps its previous position.
        if (percent < 0 || percent > 1) {
            return;
        }
        // Uses moveMax from an earlier draw; before any draw it is 0 and the piece stays at the
        // left. With moveMax 500 and 0.4, moveX is 200 px, and at density 2 realMoveX is 100 dp.
        moveX = (int) (moveMax * percent);
        realMoveX = px2dip(getContext(), moveX);
        invalidate();
    }

    /**
     * 获取真实的移动 X 的值 (dp)
     */
    public int getMoveX() {
        //屏幕适配
        return realMoveX;
    }

    /**
     * 重绘
     */
    public void setReDraw() {
        this.reCalc = true;
        invalidate();
    }


    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest whole pixel.
        return (int) (dpValue * scale + 0.5f); // 四舍五入取整
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
