/*
 * Shows a remote file in a FileResourcesView, downloading it once into a folder on external
 * storage and reusing that copy afterwards. downLoadFromNet looks for the cache file named by
 * getCacheFile. On a miss it fetches the file through LoadFileModel, writes the body on a new
 * thread with writeFile, and posts the result back to the view. Every outcome, success or failure,
 * calls downloadHint, which notifies the one static ClickListener on the main thread. Because the
 * listener is static, setting it through any instance replaces it for all callers.
 */
package com.garbezo.cch.training.course.utils;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.garbezo.cch.training.course.view.FileResourcesView;
import com.garbezo.cch.training.utils.LogManage;
import com.garbezo.cch.training.utils.Message;
import com.garbezo.cch.training.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 下载网络文件 (课件、资料) 到本地, 再交给 FileResourcesView 显示
 */
public class FileResourcesUtils {

    private static final String TAG = "FileResourcesUtils";

    /**
     * Shared by every download; while it is null the hints are simply dropped.
     */
    private static ClickListener clickListener;

    public interface ClickListener {
        void downloadHint();
    }

    public void setClickListener(ClickListener clickListener) {
        FileResourcesUtils.clickListener = clickListener;
    }

    /**
     * 已下载过的文件直接显示, 否则下载后显示
     */
    public static void downLoadFromNet(final String url, final FileResourcesView view) {
        final File file = getCacheFile(url);
        // A zero-length file counts as missing, so an empty leftover is downloaded again.
        if (file.exists() && file.length() > 0) {
            downloadHint();
            view.displayFile(file);
            return;
        }
        LoadFileModel.loadBigFile(url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    LogManage.e(TAG, "文件下载失败 " + response.code());
                    downloadHint();
                    ToastUtils.showText("文件加载失败");
                    return;
                }
                // 写文件不能在主线程
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final boolean saved = writeFile(response.body(), file);
                        // view.post runs the outcome on the view's UI thread, since displayFile
                        // adds child views.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                downloadHint();
                                if (saved) {
                                    view.displayFile(file);
                                } else {
                                    ToastUtils.showText("文件加载失败");
                                }
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogManage.e(TAG, "文件下载失败 " + t.getMessage());
                downloadHint();
                ToastUtils.showText("文件加载失败");
            }
        });
    }

    /**
     * 回调可能在下载线程 (Retrofit 在非 Android 虚拟机上不切回主线程), 控件只在主线程改
     */
    private static void downloadHint() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (clickListener != null) {
                    clickListener.downloadHint();
                }
            }
        });
    }

    private static File getCacheFile(String url) {
        File dir = new File(Environment.getExternalStorageDirectory(), Message.KEY_FILE_RESOURCES);
        // The name is the part after the last slash with any query cut off; for example
        // ".../docs/a.pdf?v=2" gives "a.pdf". The extension is kept because FileResourcesView uses
        // it to choose how to show the file.
        String name = url.substring(url.lastIndexOf("/") + 1);
        int query = name.indexOf("?");
        if (query >= 0) {
            name = name.substring(0, query);
        }
        // The hex hash of the full URL is added as a prefix, so two URLs ending in the same file
        // name, or differing only in their query, map to different cache files.
        return new File(dir, Integer.toHexString(url.hashCode()) + "_" + name);
    }

    private static boolean writeFile(ResponseBody body, File file) {
        // Data goes to a ".tmp" file first and is renamed only when complete, so an interrupted
        // download never leaves a partial file that the exists-and-nonempty check would treat as
        // cached.
        File temp = new File(file.getPath() + ".tmp");
        try {
            file.getParentFile().mkdirs();
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            // A failed rename returns false, and the caller then shows the failure toast instead
            // of displaying the file.
            return temp.renameTo(file);
        } catch (Exception e) {
            LogManage.e(TAG, "文件保存失败 " + e.getMessage());
            // Removes the partial temp file, so the next attempt starts from nothing.
            temp.delete();
            return false;
        }
    }
}
