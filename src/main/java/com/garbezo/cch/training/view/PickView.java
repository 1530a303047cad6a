/*
 * Draws the entries of dataList stacked around the view's vertical center, with the current index
 * in the middle in larger, darker text. onTouchEvent adds finger movement to moveLen and moves
 * currentSelected by one row each time the offset passes half a row. On release the offset is
 * dropped and the listener receives the selected string. setData and setSelected change the index
 * directly and redraw.
 */
package com.garbezo.cch.training.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garbezo.cch.training.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel that picks one text: the chosen item sits in the middle, the others above and below it.
 * Dragging scrolls the wheel; on release it settles on the nearest item and reports it.
 */
public class PickView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> dataList = new ArrayList<>();
    /**
     * Index of the middle entry; setSelected and the move loops keep it inside the list.
     */
    private int currentSelected;
    /**
     * Pixel offset of the wheel from its resting place, positive when dragged down. It is reset to
     * zero on release and by setSelected.
     */
    private float moveLen;
    private float lastDownY;
    private onSelectListener selectListener;

    public PickView(Context context) {
        this(context, null);
    }

    public PickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> datas) {
        dataList = datas;
        // Starts on the middle entry: five items select index 2, four items also select index 2,
        // and an empty list selects 0.
        currentSelected = datas.size() / 2;
        invalidate();
    }

    public void setSelected(int selected) {
        if (selected >= 0 && selected < dataList.size()) {
            currentSelected = selected;
            moveLen = 0;
            invalidate();
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        selectListener = listener;
    }

    /**
     * Each row is 40 dp tall; drawing and dragging are both measured in this unit.
     */
    private float itemHeight() {
        return UIUtils.dp2px(40);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getHeight() / 2f;
        for (int i = 0; i < dataList.size(); i++) {
            // Each entry is placed by its distance from the selected index plus the drag offset.
            // With 40 dp rows, the entry after the selected one sits 40 dp below center.
            float y = center + (i - currentSelected) * itemHeight() + moveLen;
            float distance = Math.abs(y - center) / itemHeight();
            // Entries more than three rows from center are skipped, so at most seven are drawn at
            // once.
            if (distance > 3) {
                continue;
            }
            boolean selected = i == currentSelected;
            paint.setTextSize(UIUtils.dp2px(selected ? 20 : 16));
            paint.setColor(selected ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(dataList.get(i), getWidth() / 2f, y - (fm.top + fm.bottom) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is measured from the previous event, not from the press, so each move
                // adds only its own distance.
                moveLen += event.getY() - lastDownY;
                lastDownY = event.getY();
                // Each full item height moved shifts the middle item by one, within the list.
                while (moveLen > itemHeight() / 2 && currentSelected > 0) {
                    // With 40 dp rows, dragging down 25 dp selects the previous entry and leaves
                    // moveLen at -15 dp, so the text doesn't jump.
                    currentSelected--;
                    moveLen -= itemHeight();
                }
                // At either end of the list the loops stop, so moveLen keeps growing and the list
                // can be pulled past its first or last entry until release.
                while (moveLen < -itemHeight() / 2 && currentSelected < dataList.size() - 1) {
                    currentSelected++;
                    moveLen += itemHeight();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release snaps to the selected entry by dropping the offset. The listener is told
                // even if the selection didn't change, but only when the list is non-empty.
                moveLen = 0;
                invalidate();
                if (selectListener != null && !dataList.isEmpty()) {
                    selectListener.onSelect(dataList.get(currentSelected));
                }
                break;
        }
        // Returning true for every event keeps the whole gesture, including the ACTION_DOWN needed
        // to receive the later moves.
        return true;
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
