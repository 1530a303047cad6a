package com.fenvifen.live_chat_api.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 描述: 工作线程. Runs its tasks one at a time, in the order given, on one background thread.
 */
public class LooperExecutor implements Executor {

    private ExecutorService thread = null;

    /**
     * Starts the worker thread; tasks given before this call are refused.
     */
    public synchronized void requestStart() {
        if (thread == null) {
            thread = Executors.newSingleThreadExecutor();
        }
    }

    @Override
    public synchronized void execute(Runnable runnable) {
        if (thread == null) {
            throw new IllegalStateException("LooperExecutor is not started");
        }
        thread.execute(runnable);
    }
}
