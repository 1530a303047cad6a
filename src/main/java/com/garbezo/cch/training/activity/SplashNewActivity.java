/*
 * Same launch flow as the BaseActivity-based splash, but this class extends AppCompatActivity
 * directly and does its own setup in onCreate. After the brought-to-front check it inflates the
 * layout, registers with App.app, injects views through xUtils and then runs initData and
 * initListener. initData makes sure PlayService is started, bound and cached in AppCache, and asks
 * for storage permissions once connected. It then opens MainActivity on grant or quits the service
 * on denial. System permission results are forwarded to PermissionReq so the request made on
 * connection can finish.
 */
package com.garbezo.cch.training.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.garbezo.cch.training.R;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.utils.LogManage;
import com.garbezo.cch.training.voice.application.AppCache;
import com.garbezo.cch.training.voice.service.PlayService;
import com.garbezo.cch.training.voice.utils.PermissionReq;
import com.garbezo.cch.training.voice.utils.ToastUtils;

import org.xutils.x;

public class SplashNewActivity extends AppCompatActivity {
    private static final String TAG = "SplashActivity";
    private ServiceConnection mPlayServiceConnection;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LogManage.e(TAG, "onCreate");


        // A task brought to the front with no data URI is a relaunch: the screen finishes and
        // returns before registering, injecting or touching the service.
        if ((getIntent().getFlags() & android.content.Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Uri data = getIntent().getData();
            if (data == null) {
                LogManage.e(TAG, "打开方式重启");
                finish();
                return;
            } else {
                LogManage.e(TAG, data.toString());
                String url = data.toString();
                LogManage.e(TAG, "url:" + data);
            }
        }
        setContentView(R.layout.activity_splash);

        // Paired with the App.app.removeActivity call in startMusicActivity.
        App.app.addActivity(this);

        x.view().inject(this);//注入View和变量
        // initData runs only after the layout is set and views are injected, so service work never
        // starts for a screen that finished above.
        initData();
        initListener();
    }

    protected void initData() {
        LogManage.d(TAG, "initData");

        checkService();

    }

    protected void initListener() {

    }

    /**
     * 检查播放服务是否启动，如果未启动则启动服务、绑定服务
     */
    private void checkService() {
        // A cached service skips starting and binding; the screen moves on and finishes at once.
        if (AppCache.get().getPlayService() == null) {
            // 启动、绑定服务
            startService();
            // Uses App.handler to bind one second after startService, unless the screen is gone
            // by then: onDestroy would have had no connection to unbind.
            App.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed()) {
                        bindService();
                    }
                }
            }, 1000);
        } else {
            // 进入音乐界面
            startMusicActivity();
            finish();
        }
    }

    // 启动播放服务
    private void startService() {
        LogManage.d(TAG, "startService");
        startService(new Intent(this, PlayService.class));
    }

    // 绑定播放服务
    private void bindService() {
        Intent intent = new Intent();
        intent.setClass(this, PlayService.class);
        mPlayServiceConnection = new PlayServiceConnection();
        // BIND_AUTO_CREATE creates the service if needed; a non-null mPlayServiceConnection from
        // here on tells onDestroy to unbind.
        bindService(intent, mPlayServiceConnection, BIND_AUTO_CREATE);
    }

    private void scanMusic(PlayService service) {

    }

    // 跳转至音乐界面
    private void startMusicActivity() {
        LogManage.d(TAG, "startMusicActivity");
        // Opens MainActivity with an explicit Intent, then removes this screen from App.app; both
        // callers also call finish().
        startActivity(new Intent(this, MainActivity.class));
        App.app.removeActivity(SplashNewActivity.this);
    }

    private class PlayServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            final PlayService playService = ((PlayService.PlayBinder) service).getService();
            // Caching the service lets the next checkService go straight to MainActivity.
            AppCache.get().setPlayService(playService);

            // 先申请权限，如果申请成功则跳转至音乐界面，否则提示用户并直接退出APP。
            PermissionReq.with(SplashNewActivity.this)
                    .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .result(new PermissionReq.Result() {
                        @Override
                        public void onGranted() {
                            startMusicActivity();
                            finish();
                        }

                        @Override
                        public void onDenied() {
                            ToastUtils.show(R.string.no_permission_storage);
                            finish();
                            // On denial, the screen is finished first, then the service is told to
                            // quit.
                            playService.quit();
                        }
                    })
                    .request();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mPlayServiceConnection != null) {
            LogManage.e(TAG, " onDestroy ");
            // No connection exists when the service was already cached or when the delayed bind
            // was skipped because the screen was destroyed, so nothing is unbound then.
            unbindService(mPlayServiceConnection);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system's answer to PermissionReq, the helper that issued the storage request
        // in onServiceConnected.
        PermissionReq.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
