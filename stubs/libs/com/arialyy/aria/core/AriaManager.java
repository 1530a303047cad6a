// Stand-in for Aria's old core API (not served by any registry here): keeps the download tasks, runs
// at most the configured number at once over HttpURLConnection with Range resume, stores the tasks in
// <files dir>/aria_tasks.json so that they outlive the process, and calls the registered listener
// proxies on the main looper.
package com.arialyy.aria.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsEntity;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This stub keeps its tasks in a JSON file, whereas Aria records its tasks in its own SQLite
 * database.
 */
public class AriaManager {
    private static final String TAG = "Aria";
    private static final int PRE = 0, START = 1, RESUME = 2, STOP = 3, CANCEL = 4, FAIL = 5, COMPLETE = 6, RUNNING = 7;
    private static AriaManager instance;

    private final Context context;
    private final File store;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final DownloadConfig downloadConfig = new DownloadConfig();
    private final List<DownloadEntity> entities = new ArrayList<>();
    private final List<DownloadEntity> waiting = new ArrayList<>();
    private final List<DownloadEntity> running = new ArrayList<>();
    /** Tasks created here that have not run yet: their first run reports onTaskStart, later ones onTaskResume. */
    private final List<DownloadEntity> fresh = new ArrayList<>();
    /** One proxy per registered class: a newer instance of the same class replaces the older one. */
    private final Map<String, AbsSchedulerListener<DownloadTask, AbsNormalEntity>> listeners = new LinkedHashMap<>();

    public class DownloadConfig {
        private int maxTaskNum = 2;

        public DownloadConfig setMaxTaskNum(int maxTaskNum) {
            this.maxTaskNum = maxTaskNum;
            schedule();
            return this;
        }
    }

    /** A new application (a new process, or a new test) gets a new manager that reads the store again. */
    static synchronized AriaManager get(Context context) {
        if (context != null && (instance == null || instance.context != context.getApplicationContext())) {
            instance = new AriaManager(context.getApplicationContext());
        }
        return instance;
    }

    private AriaManager(Context context) {
        this.context = context;
        store = new File(context.getFilesDir(), "aria_tasks.json");
        load();
    }

    public DownloadConfig getDownloadConfig() {
        return downloadConfig;
    }

    public synchronized void addListener(String name, AbsSchedulerListener<DownloadTask, AbsNormalEntity> listener) {
        listeners.put(name, listener);
    }

    public synchronized List<AbsEntity> getTaskList() {
        return new ArrayList<AbsEntity>(entities);
    }

    public synchronized DownloadEntity getEntity(String url) {
        for (DownloadEntity entity : entities) {
            if (entity.getUrl().equals(url)) {
                return entity;
            }
        }
        return null;
    }

    /** Creates the task for url, or resumes the stopped or failed one; a path-less task goes to the files dir. */
    public synchronized void start(String url, String path, String extendField) {
        DownloadEntity entity = getEntity(url);
        boolean isNew = entity == null;
        if (isNew) {
            entity = new DownloadEntity(url);
            entities.add(entity);
        } else if (entity.getState() != 0 && entity.getState() != 2 && entity.getState() != -1) {
            return;
        }
        if (path != null || entity.getDownloadPath() == null) {
            entity.setDownloadPath(path != null ? path : new File(context.getFilesDir(), new File(url).getName()).getPath());
        }
        if (extendField != null) {
            entity.setExtendField(extendField);
        }
        entity.setState(3);
        waiting.add(entity);
        if (isNew) {
            fresh.add(entity);
        }
        save();
        post(PRE, entity);
        schedule();
    }

    public synchronized void stop(String url) {
        DownloadEntity entity = getEntity(url);
        if (entity != null && (running.remove(entity) | waiting.remove(entity))) {
            entity.setState(2);
            entity.setSpeed(0);
            save();
            post(STOP, entity);
            schedule();
        }
    }

    public synchronized void cancel(String url, boolean removeFile) {
        DownloadEntity entity = getEntity(url);
        if (entity == null) {
            return;
        }
        running.remove(entity);
        waiting.remove(entity);
        entities.remove(entity);
        fresh.remove(entity);
        if (removeFile && entity.getDownloadPath() != null) {
            new File(entity.getDownloadPath()).delete();
        }
        entity.setState(7);
        save();
        post(CANCEL, entity);
        schedule();
    }

    private synchronized void schedule() {
        while (!waiting.isEmpty() && running.size() < downloadConfig.maxTaskNum) {
            final DownloadEntity entity = waiting.remove(0);
            final int event = fresh.remove(entity) ? START : RESUME;
            running.add(entity);
            entity.setState(5);
            new Thread(() -> download(entity, event), "aria-" + entity.getFileName()).start();
        }
    }

    private synchronized boolean isRunning(DownloadEntity entity) {
        return running.contains(entity);
    }

    /** Ends a running task with the state and event; a task that was stopped or cancelled meanwhile is left alone. */
    private synchronized void end(DownloadEntity entity, int state, int event) {
        if (running.remove(entity)) {
            entity.setState(state);
            entity.setSpeed(0);
            save();
            post(event, entity);
            schedule();
        }
    }

    /**
     * This stub fetches each file on one thread over one connection, whereas Aria splits an HTTP
     * download over several threads by default.
     */
    private void download(DownloadEntity entity, int startEvent) {
        // One worker per file at a time: a restart waits here until the stopped worker has let go.
        synchronized (entity) {
            if (!isRunning(entity)) {
                return;
            }
            HttpURLConnection conn = null;
            try {
                File file = new File(entity.getDownloadPath());
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                long have = file.length();
                conn = (HttpURLConnection) new URL(entity.getUrl()).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                if (have > 0) {
                    conn.setRequestProperty("Range", "bytes=" + have + "-");
                }
                int code = conn.getResponseCode();
                if (code == 416 && have > 0) {
                    entity.setFileSize(have);
                    entity.setCurrentProgress(have);
                    end(entity, 1, COMPLETE);
                    return;
                }
                if (code != 200 && code != 206) {
                    throw new IOException("HTTP " + code + " for " + entity.getUrl());
                }
                if (code == 200) {
                    have = 0;
                }
                long length = conn.getContentLengthLong();
                entity.setFileSize(length < 0 ? -1 : have + length);
                entity.setCurrentProgress(have);
                entity.setState(4);
                post(startEvent, entity);
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, code == 206)) {
                    byte[] buffer = new byte[8192];
                    long last = System.currentTimeMillis(), lastBytes = have;
                    int n;
                    while (isRunning(entity) && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        entity.setCurrentProgress(entity.getCurrentProgress() + n);
                        long now = System.currentTimeMillis();
                        if (now - last >= 1000) {
                            entity.setSpeed((entity.getCurrentProgress() - lastBytes) * 1000 / (now - last));
                            last = now;
                            lastBytes = entity.getCurrentProgress();
                            post(RUNNING, entity);
                        }
                    }
                }
                if (isRunning(entity)) {
                    if (entity.getFileSize() < 0) {
                        entity.setFileSize(entity.getCurrentProgress());
                    }
                    end(entity, 1, COMPLETE);
                }
            } catch (IOException e) {
                Log.e(TAG, "download failed: " + entity.getUrl(), e);
                end(entity, 0, FAIL);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    private void post(final int event, DownloadEntity entity) {
        final DownloadTask task = new DownloadTask(entity);
        mainHandler.post(() -> {
            List<AbsSchedulerListener<DownloadTask, AbsNormalEntity>> targets;
            synchronized (AriaManager.this) {
                targets = new ArrayList<>(listeners.values());
            }
            for (AbsSchedulerListener<DownloadTask, AbsNormalEntity> listener : targets) {
                switch (event) {
                    case PRE: listener.onPre(task); break;
                    case START: listener.onTaskStart(task); break;
                    case RESUME: listener.onTaskResume(task); break;
                    case STOP: listener.onTaskStop(task); break;
                    case CANCEL: listener.onTaskCancel(task); break;
                    case FAIL: listener.onTaskFail(task); break;
                    case COMPLETE: listener.onTaskComplete(task); break;
                    default: listener.onTaskRunning(task); break;
                }
            }
        });
    }

    private synchronized void save() {
        try {
            JSONArray array = new JSONArray();
            for (DownloadEntity entity : entities) {
                array.put(new JSONObject().put("url", entity.getUrl()).put("path", entity.getDownloadPath())
                        .put("extend", entity.getExtendField()).put("state", entity.getState())
                        .put("size", entity.getFileSize()).put("progress", entity.getCurrentProgress()));
            }
            Files.write(store.toPath(), array.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.e(TAG, "cannot save " + store, e);
        }
    }

    /** Tasks that were waiting or running when the process ended come back stopped. */
    private void load() {
        if (!store.exists()) {
            return;
        }
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                DownloadEntity entity = new DownloadEntity(item.getString("url"));
                entity.setDownloadPath(item.optString("path", null));
                entity.setExtendField(item.optString("extend", null));
                int state = item.getInt("state");
                entity.setState(state >= 3 ? 2 : state);
                entity.setFileSize(item.getLong("size"));
                entity.setCurrentProgress(state == 1 || entity.getDownloadPath() == null ? item.getLong("progress")
                        : new File(entity.getDownloadPath()).length());
                entities.add(entity);
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read " + store, e);
        }
    }
}
