/*
 * One-method callback receiving a value of type T; PlayService passes null.
 */
package com.garbezo.cch.training.voice.service;

/**
 * 事件回调
 */
public interface EventCallback<T> {
    void onEvent(T param);
}
