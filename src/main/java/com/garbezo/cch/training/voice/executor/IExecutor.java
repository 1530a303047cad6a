/*
 * Contract for a runner of an action: execute starts it, with callbacks for preparing, a typed
 * success result and failure.
 */
package com.garbezo.cch.training.voice.executor;

/**
 * Description：执行者，执行点击事件
 */

public interface IExecutor<T> {
    void execute();

    void onPrepare();

    void onExecuteSuccess(T response);

    void onExecuteFail(Exception e);
}
