/*
 * Base callback for asynchronous requests: abstract success and failure handlers, plus a finish
 * hook that does nothing unless overridden.
 */
package com.garbezo.cch.training.voice.http;

/**
 * Description：HttpCallback
 */

public abstract class HttpCallback<T> {
    public abstract void onSuccess(T response);

    public abstract void onFail(Exception e);

    public void onFinish() {

    }
}
