/*
 * Single hook a holder calls to ask the listener to pause video playback.
 */
package com.garbezo.cch.training.listener;

public interface CallBack {
    void videoPause();
}
