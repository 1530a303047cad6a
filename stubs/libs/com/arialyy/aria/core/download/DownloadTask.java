// Stand-in for Aria's old core API (not served by any registry here): the task handed to the listeners.
package com.arialyy.aria.core.download;

public class DownloadTask {
    private final DownloadEntity entity;

    public DownloadTask(DownloadEntity entity) {
        this.entity = entity;
    }

    /** The task's key is its download URL. */
    public String getKey() {
        return entity.getUrl();
    }

    public DownloadEntity getEntity() {
        return entity;
    }

    public int getState() {
        return entity.getState();
    }
}
