/*
 * Gives activities a fixed setup sequence plus helpers for starting activities, swapping
 * fragments, throttling repeated taps and hiding the keyboard. Subclasses supply the three init
 * hooks. Permission results are passed on to PermissionReq, and the play service is read from
 * AppCache.
 */
package com.garbezo.cch.training.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.InputMethodManager;

import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.voice.application.AppCache;
import com.garbezo.cch.training.voice.service.PlayService;
import com.garbezo.cch.training.voice.utils.PermissionReq;

import org.xutils.x;

/**
 * Activity 基类。onCreate 依次调用 initView（子类在其中 setContentView），注册到 App，
 * xUtils 注入 View，再调用 initData 和 initListener。
 */
public abstract class BaseActivity extends AppCompatActivity {

    // 主线程 Handler
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Time of the last touch check used by isCanTouch.
     */
    private long currentMillisecond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before inject, since xUtils can only find the annotated views once
        // setContentView has been called inside it.
        initView();
        // Registered so that App.app.removeActivity(this) can close it and exitApp finishes it.
        App.app.addActivity(this);
        x.view().inject(this);//注入View和变量
        // initData runs after injection, so it may use the injected view fields. initListener
        // comes last, when both views and data are ready.
        initData();
        initListener();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    public void startActivity(Class<?> cls) {
        // Delegates with null extras, so the Intent carries no bundle.
        startActivity(cls, null);
    }

    /**
     * extras may be null.
     */
    public void startActivity(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    /**
     * 播放服务，未绑定时为 null
     */
    protected PlayService getPlayService() {
        return AppCache.get().getPlayService();
    }

    /**
     * 重复点击：距上次检查不足 time 毫秒返回 false
     */
    public boolean isCanTouch(long time) {
        // Every call refreshes the timestamp, including refused ones, so each refused tap restarts
        // the window. With time 500, checks at t, t+300, t+600 and t+1200 return true, false,
        // false, true. The first call normally returns true because the field starts at 0.
        if (System.currentTimeMillis() - currentMillisecond < time) {
            currentMillisecond = System.currentTimeMillis();
            return false;
        }
        currentMillisecond = System.currentTimeMillis();
        return true;
    }

    /**
     * @param addToBackStack 是否加入返回栈
     */
    public void replaceFragment(int container, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(container, fragment);
        if (addToBackStack) {
            // Records the transaction without a name, so Back reverts the replace and shows the
            // previous fragment.
            transaction.addToBackStack(null);
        }
        // commitAllowingStateLoss lets the replace go through even after onSaveInstanceState,
        // where commit would throw. The change may then be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    public void addFragment(int containerViewId, Fragment fragment) {
        // Uses plain commit, so unlike replaceFragment this throws IllegalStateException if it is
        // called after the state has been saved.
        getSupportFragmentManager().beginTransaction().add(containerViewId, fragment).commit();
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        // 用窗口的 token：调用前焦点可能已被清除
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The framework's handling runs first, and then the same results go to PermissionReq, so
        // subclasses need not override this to reach it.
        PermissionReq.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
