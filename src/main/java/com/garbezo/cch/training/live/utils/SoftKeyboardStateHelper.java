/*
 * Detects the soft keyboard by registering itself as a global layout listener on the given root
 * view as soon as it is constructed. On each layout pass it compares the root view's height with
 * the height of the window's visible frame. A gap above a quarter of the root height sets the
 * shared open flag and tells every listener the gap in pixels; a gap below it clears the flag and
 * reports closed. Listeners are only called when the state changes, so one that is added later
 * hears only of later changes.
 */
package com.garbezo.cch.training.live.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * 监听软键盘的弹出与收起: compares the root view's height with its visible frame on every layout.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    /**
     * Listeners are called in the order they were added; adding the same one twice makes it run
     * twice.
     */
    private final List<SoftKeyboardStateListener> listeners = new LinkedList<>();
    private final View activityRootView;
    /**
     * Holds the last reported state, so a run of layout passes with the keyboard up reports opened
     * only once.
     */
    private boolean isSoftKeyboardOpened = false;

    public SoftKeyboardStateHelper(View activityRootView) {
        this.activityRootView = activityRootView;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);
        // For example, a root height of 1920 with a visible frame 1000 tall gives 920, which is
        // above 480, so opened is reported with 920. A gap of exactly a quarter matches neither
        // branch and keeps the last state.
        int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
        // 高度差超过根视图的四分之一时视为键盘弹出 (the status bar alone stays below that)
        if (!isSoftKeyboardOpened && heightDiff > activityRootView.getRootView().getHeight() / 4) {
            isSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (isSoftKeyboardOpened && heightDiff < activityRootView.getRootView().getHeight() / 4) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }
}
