/*
 * Draws solid-color dividers in a RecyclerView. getItemOffsets reserves size pixels after each
 * item: below it in a vertical list, to the right in a horizontal one. onDraw paints a rectangle
 * of the same size in that space for every child currently laid out, the last one included.
 */
package com.garbezo.cch.training.utils.recycleview;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 纯色分割线，orientation 为 LinearLayoutManager.VERTICAL 或 HORIZONTAL
 */
public class LinearLayoutColorDivider extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size;
    private final int orientation;

    public LinearLayoutColorDivider(Resources res, @ColorRes int color, @DimenRes int size, int orientation) {
        paint.setColor(res.getColor(color));
        // The color and size are read once here. getDimensionPixelSize turns the dimension into
        // whole pixels.
        this.size = res.getDimensionPixelSize(size);
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Any orientation other than VERTICAL is treated as horizontal.
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only children that are attached get a divider, so items off screen cost nothing.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Spans the parent's width minus its left and right padding, from the child's
                // bottom edge down size pixels, which fills the space getItemOffsets reserved.
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
