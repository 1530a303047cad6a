/*
 * Installs a process-wide handler for uncaught exceptions. It logs the full stack trace together
 * with the package name and thread name, then passes the exception on to whatever default handler
 * was set before. getInstance hands out one shared object. initConfig must run before any crash,
 * because uncaughtException reads the context that initConfig stores.
 */
package com.garbezo.cch.training.course.utils;

import android.content.Context;

import com.garbezo.cch.training.utils.LogManage;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 全局未捕获异常处理：记录异常日志后交给系统默认处理。
 * initConfig runs before App sets its statics, so it uses only the context it is given.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "ExceptionHandler";
    private static ExceptionHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private ExceptionHandler() {
    }

    public static synchronized ExceptionHandler getInstance() {
        if (instance == null) {
            instance = new ExceptionHandler();
        }
        return instance;
    }

    public void initConfig(Context context) {
        this.context = context.getApplicationContext();
        // The previous default handler is kept so the normal crash handling still happens after
        // the log line.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        // printStackTrace into a StringWriter turns the trace, including any causes, into one
        // string for the log entry.
        ex.printStackTrace(new PrintWriter(writer));
        LogManage.e(TAG, context.getPackageName() + " 崩溃 " + thread.getName() + " : " + writer);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
