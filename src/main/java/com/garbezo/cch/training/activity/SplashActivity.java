/*
 * Launch screen that makes sure the shared PlayService exists before opening MainActivity. If
 * AppCache already holds a service, it goes straight on. Otherwise it starts the service, binds to
 * it one second later, and on connection stores the service in AppCache and asks for storage
 * permissions. Granting them opens MainActivity; denying shows a toast, closes the screen and
 * quits the service.
 */
package com.garbezo.cch.training.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;

import com.garbezo.cch.training.R;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.utils.LogManage;
import com.garbezo.cch.training.voice.application.AppCache;
import com.garbezo.cch.training.voice.service.PlayService;
import com.garbezo.cch.training.voice.utils.PermissionReq;
import com.garbezo.cch.training.voice.utils.ToastUtils;

public class SplashActivity extends BaseActivity {
    private static final String TAG = "SplashActivity";
    private ServiceConnection mPlayServiceConnection;

    @Override
    protected void initView() {
        // A relaunch that brought an existing task to the front without a data URI closes this
        // screen before the layout is set. When a URI is present, it is only logged and the launch
        // carries on.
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
    }

    @Override
    protected void initData() {
        checkService();
    }

    @Override
    protected void initListener() {

    }

    /**
     * 检查播放服务是否启动，如果未启动则启动服务、绑定服务
     */
    private void checkService() {
        if (AppCache.get().getPlayService() == null) {
            // 启动、绑定服务
            startService();
            // The bind is deferred 1000 ms after startService through the inherited mHandler.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindService();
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
        startService(new Intent(this, PlayService.class));
    }

    // 绑定播放服务
    private void bindService() {
        Intent intent = new Intent();
        intent.setClass(this, PlayService.class);
        mPlayServiceConnection = new PlayServiceConnection();
        // BIND_AUTO_CREATE creates the service if it is not running. mPlayServiceConnection
        // becomes non-null only here, which is what onDestroy tests.
        bindService(intent, mPlayServiceConnection, BIND_AUTO_CREATE);
    }

    private void scanMusic(PlayService service) {

    }

    // 跳转至音乐界面
    private void startMusicActivity() {
        // Uses the inherited class-based startActivity, then App.app.removeActivity; both callers
        // also call finish().
        startActivity(MainActivity.class);
        App.app.removeActivity(SplashActivity.this);
    }

    private class PlayServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Once the service is cached in AppCache, later checkService calls skip starting and
            // binding.
            final PlayService playService = ((PlayService.PlayBinder) service).getService();
            AppCache.get().setPlayService(playService);

            // 先申请权限，如果申请成功则跳转至音乐界面，否则提示用户并直接退出APP。
            PermissionReq.with(SplashActivity.this)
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
                            // Refused storage access ends both the screen and the service.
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
            // Unbinds only when bindService ran. When the service was already cached, no
            // connection was ever created.
            unbindService(mPlayServiceConnection);

        }


        super.onDestroy();
    }
}
