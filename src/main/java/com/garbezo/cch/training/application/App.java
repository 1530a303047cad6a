/*
 * Starts process-wide services when the Android process launches and then acts as a shared holder
 * for app state. onCreate sets up the xUtils runtime first, because both the database handle and
 * the version-check request depend on it. It then starts the X5 web core, the crash handler,
 * preferences, the audio cache, foreground tracking, a download limit and push. Last, it records
 * the application context, a main-thread handler and the thread ids in static fields. Activities
 * register through addActivity so that exitApp can finish them all, stop the play service and kill
 * the process.
 */
package com.garbezo.cch.training.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.arialyy.aria.core.Aria;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.QbSdk;
import com.garbezo.cch.training.bean.CheckAppVersionBean;
import com.garbezo.cch.training.course.utils.ExceptionHandler;
import com.garbezo.cch.training.net.RequestParamsUtils;
import com.garbezo.cch.training.utils.LogManage;
import com.garbezo.cch.training.voice.application.AppCache;
import com.garbezo.cch.training.voice.application.ForegroundObserver;
import com.garbezo.cch.training.voice.service.PlayService;

import java.util.LinkedList;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.table.TableEntity;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * onCreate also publishes the running instance in the static field app, so every static field
 * declared here stays null until onCreate has assigned it.
 */
public class App extends Application{
    private static final String TAG = "App";
    public static Context context;
    public static Handler handler;
    public static Thread mainThread;
    public static int mainThreadId;
    /**
     * Holds live activities in the order they were added. addActivity skips duplicates, so each
     * activity appears at most once.
     */
    public LinkedList<Activity> activityList = new LinkedList<Activity>();

    private String PlayerVideoID;
    private static SharedPreferences sharedPreferences;
    /**
     * This flag, the player id, the audio speed and the foreground flag are kept only in memory.
     * They go back to their initial values whenever the process restarts.
     */
    private boolean userIsLogin = false;
    /**
     * Held statically and replaced only by a successful version-check response. It stays null
     * until the request started in onCreate completes with success.
     */
    private static CheckAppVersionBean CheckAppVersion;
    public static App app;
    public static DbManager dbManager;
    /**
     * Returns the preferences opened in onCreate, or null if called before that. It overloads
     * Context.getSharedPreferences(String, int) and does not replace it.
     */
    public static synchronized SharedPreferences getSharedPreferences(){
        return sharedPreferences;
    }
    /**
     * Returns the handle built from daoConfig in onCreate, or null if called before onCreate has
     * run.
     */
    public static synchronized DbManager getDbManager(){
        return dbManager;
    }
    private boolean isFront = false;
    private float audioSpeed = 1.0f;

    /**
     * Configuration for the local database opened in onCreate. It logs each table name as the
     * table is created and turns on write-ahead logging every time the database opens.
     */
    private DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("UserSearchHistory.db")
            // 不设置dbDir时, 默认存储在app的私有目录.
            .setTableCreateListener(new DbManager.TableCreateListener() {
                @Override
                public void onTableCreated(DbManager db, TableEntity<?> table) {
                    LogManage.e(TAG,table.getName());
                }
            })
            // 设置是否允许事务, 默认true.
            .setAllowTransaction(true)
            .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {

                }
            })
            // 设置数据库版本, 每次启动应用时将会检查该版本号,
            // 发现数据库版本低于这里设置的值将进行升级.
            .setDbVersion(1)
            .setDbOpenListener(new DbManager.DbOpenListener() {
                // Write-ahead logging lets reads run alongside a write on the same database; it is
                // enabled on each open.
                @Override
                public void onDbOpened(DbManager db) {
                    // 开启WAL
                    db.getDatabase().enableWriteAheadLogging();
                }
            })
            ;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so that classes placed in secondary dex
        // files can be loaded by everything onCreate calls.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because x.getDb on the next line and x.http in getServerAppVersion both
        // rely on the initialized xUtils runtime.
        x.Ext.init(this);
        dbManager = x.getDb(daoConfig);
        // Assigned after the database but before the remaining initializers, so code they run can
        // already reach this instance through the static field.
        app = this;
        // 初始化X5内核
        QbSdk.initX5Environment(getApplicationContext(), null);
        //初始化异常捕获
        ExceptionHandler.getInstance().initConfig(this);
        // Opened in private mode under a fixed name; the static getSharedPreferences() returns
        // this same object.
        sharedPreferences = getSharedPreferences("AVCTraining",Context.MODE_PRIVATE);
        // Only starts an asynchronous request. onCreate continues without waiting, so
        // getCheckAppVersionBean can still return null after startup.
        getServerAppVersion();
        AppCache.get().init(this);
        ForegroundObserver.init(this);
        // Sets Aria's limit on concurrently running download tasks to three.
        Aria.get(this).getDownloadConfig().setMaxTaskNum(3);
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        // These statics are set last, so anything the earlier initializers run during onCreate
        // still sees context, handler and mainThread as null.
        context = getApplicationContext();
        // A Handler built with no arguments binds to the current thread's Looper. onCreate runs on
        // the main thread, so anything posted through handler runs on the UI thread.
        handler = new Handler();
        mainThread = Thread.currentThread();
        // myTid returns the kernel thread id, which is not the same number as Thread.getId. Code
        // comparing against mainThreadId must therefore also use Process.myTid.
        mainThreadId = android.os.Process.myTid();
    }

    /**
     *  添加 Activity
     * @param activity
     */
    public void addActivity(Activity activity){
        if (activityList == null){
            activityList = new LinkedList<>();
        }
        if (!activityList.contains(activity)){
            activityList.add(activity);
        }
    }
    /**
     *  移除 Activity
     * @param activity
     */
    public void removeActivity(Activity activity){
        if (activityList == null){
            activityList = new LinkedList<>();
        }
        // Only a registered activity is removed and finished; an activity that was never added is
        // left running.
        if (activityList.contains(activity)){
            activityList.remove(activity);
            activity.finish();
        }
    }
    /**
     *  退出 APP 杀死 APP 进程
     */
    public void exitApp() {
        if (activityList != null) {
            // Each registered activity is finished while the list's lock is held.
            synchronized (activityList) {
                for (Activity activity : activityList) {
                    activity.finish();
                }
            }
            if (activityList.size() == 0){
                activityList.clear();
            }
        }
        //退出该服务
        PlayService playService = AppCache.get().getPlayService();
        if (playService != null){
            playService.quit();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    private void getServerAppVersion() {
        RequestParams requestParams = RequestParamsUtils.getInstance();
        requestParams.setUri("https://training.example:9001/avctraining/getAppVersion");
        requestParams.addBodyParameter("osType","2");
        requestParams.addBodyParameter("app","xinhua");
        String version = null;
        try {
            // Concatenating with a string literal turns the int versionCode into text, so version
            // code 12 is sent as "12".
            version = ""+getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // When the package lookup fails, the versionCode parameter is still added below, with
            // a null value.
            version = null;
        }
        requestParams.addBodyParameter("versionCode",version);
        LogManage.e(TAG," RequestParams "+requestParams.toString());
        // The GET runs asynchronously; the callbacks below fire only after the request completes
        // or fails.
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogManage.e(TAG," onSuccess : "+ result);
                // The JSON body is parsed into the bean, and only a response whose success flag is
                // true replaces the stored bean. A failed check therefore leaves the previous
                // value in place.
                CheckAppVersionBean bean = new Gson().fromJson(result, CheckAppVersionBean.class);
                if (bean.isSuccess()){
                    setCheckAppVersionBean(bean);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged; the stored bean keeps its earlier value, or stays null
                // if no check has succeeded.
                LogManage.e(TAG,ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {}
            @Override
            public void onFinished() {}
        });
    }
    public static CheckAppVersionBean getCheckAppVersionBean(){
        return CheckAppVersion;
    }
    /**
     * This instance method writes a static field, so a value set through it is what every later
     * static getCheckAppVersionBean call returns.
     */
    public void setCheckAppVersionBean(CheckAppVersionBean checkAppVersionBean){
        CheckAppVersion = checkAppVersionBean;
    }
    public boolean isUserIsLogin() {
        return userIsLogin;
    }

    public void setUserIsLogin(boolean userIsLogin) {
        this.userIsLogin = userIsLogin;
    }
    public String getPlayerVideoID() {
        return PlayerVideoID;
    }

    public void setPlayerVideoID(String playerVideoID) {
        PlayerVideoID = playerVideoID;
    }

    public float getAudioSpeed() {
        return audioSpeed;
    }

    public void setAudioSpeed(float audioSpeed) {
        this.audioSpeed = audioSpeed;
    }

    public boolean isFront() {
        return isFront;
    }

    public void setFront(boolean front) {
        isFront = front;
    }
}
