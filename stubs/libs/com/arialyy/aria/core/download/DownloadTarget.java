// Stand-in for Aria's old core API (not served by any registry here): the task of one URL.
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.AriaManager;

public class DownloadTarget {
    private final AriaManager manager;
    private final String url;
    private String downloadPath;
    private String extendField;

    DownloadTarget(AriaManager manager, String url) {
        this.manager = manager;
        this.url = url;
    }

    /** The full path of the file, name included. */
    public DownloadTarget setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
        return this;
    }

    public DownloadTarget setExtendField(String extendField) {
        this.extendField = extendField;
        return this;
    }

    /** The stored extend field of this URL's task, or null when there is no task. */
    public String getExtendField() {
        DownloadEntity entity = url == null ? null : manager.getEntity(url);
        return entity == null ? null : entity.getExtendField();
    }

    public DownloadTarget charSet(String charSet) {
        return this;
    }

    public void start() {
        if (url != null) {
            manager.start(url, downloadPath, extendField);
        }
    }

    public void stop() {
        if (url != null) {
            manager.stop(url);
        }
    }

    public void cancel(boolean removeFile) {
        if (url != null) {
            manager.cancel(url, removeFile);
        }
    }
}
