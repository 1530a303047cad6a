/*
 * Passes an AT_MOST height of Integer.MAX_VALUE >> 2, the largest a measure spec allows. The grid
 * therefore measures all its rows and takes their full height inside a list item, with no
 * scrolling of its own.
 */
package com.garbezo.cch.training.utils.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌套在 ListView 条目中的 GridView: 高度展开为全部内容
 */
public class NestedGridView extends GridView {

    public NestedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
