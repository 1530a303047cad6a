/*
 * Measures with an AT_MOST height of Integer.MAX_VALUE >> 2, the largest size a measure spec can
 * hold, because its top two bits carry the mode. The list therefore lays out every group and child
 * at full height inside a ScrollView instead of scrolling on its own.
 */
package com.garbezo.cch.training.utils.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 嵌套在 ScrollView 中的 ExpandableListView: 高度展开为全部内容
 */
public class NestedExpandaleListView extends ExpandableListView {

    public NestedExpandaleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
