/*
 * Adds no behaviour to DownProgressView. Its only constructor is the two-argument one that layout
 * inflation calls.
 */
package com.garbezo.cch.training.voice.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.garbezo.cch.training.view.DownProgressView;

/**
 * 音频列表的下载进度控件, 与 DownProgressView 同一个控件
 */
public class AudioDownProgressView extends DownProgressView {

    public AudioDownProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
