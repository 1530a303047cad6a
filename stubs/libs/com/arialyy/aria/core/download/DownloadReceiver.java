// Stand-in for Aria's old core API (not served by any registry here): what Aria.download(obj) returns.
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.AriaManager;
import com.arialyy.aria.core.inf.AbsEntity;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.List;

public class DownloadReceiver {
    private final AriaManager manager;
    private final Object obj;

    public DownloadReceiver(AriaManager manager, Object obj) {
        this.manager = manager;
        this.obj = obj;
    }

    /** Hands obj's events to its class's generated <class>$$DownloadListenerProxy; a class without one gets none. */
    @SuppressWarnings("unchecked")
    public void register() {
        try {
            String name = obj.getClass().getName();
            AbsSchedulerListener<DownloadTask, AbsNormalEntity> listener = (AbsSchedulerListener<DownloadTask, AbsNormalEntity>)
                    Class.forName(name + "$$DownloadListenerProxy", true, obj.getClass().getClassLoader()).newInstance();
            listener.setListener(obj);
            manager.addListener(name, listener);
        } catch (ReflectiveOperationException e) {
            // no proxy: nothing to call
        }
    }

    /** Every task, stored ones included. */
    public List<AbsEntity> getTotleTaskList() {
        return manager.getTaskList();
    }

    public DownloadTarget load(String url) {
        return new DownloadTarget(manager, url);
    }

    public DownloadTarget load(DownloadEntity entity) {
        return new DownloadTarget(manager, entity.getUrl());
    }

    /** No group is ever created here, so the target acts on nothing. */
    public DownloadTarget load(DownloadGroupEntity entity) {
        return new DownloadTarget(manager, null);
    }

    /** FTP tasks are never created here; the target works as the HTTP one. */
    public DownloadTarget loadFtp(DownloadEntity entity) {
        return new DownloadTarget(manager, entity.getUrl());
    }
}
