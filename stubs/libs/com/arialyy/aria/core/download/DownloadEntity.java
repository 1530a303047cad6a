// Stand-in for Aria's old core API (not served by any registry here): one HTTP download task.
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.inf.AbsNormalEntity;

import java.io.File;

public class DownloadEntity extends AbsNormalEntity {
    private final String url;
    private volatile String downloadPath;
    private volatile String extendField;

    public DownloadEntity(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getDownloadUrl() {
        return url;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    /** The last part of the download path. */
    public String getFileName() {
        return downloadPath == null ? null : new File(downloadPath).getName();
    }

    public String getExtendField() {
        return extendField;
    }

    public void setExtendField(String extendField) {
        this.extendField = extendField;
    }

    @Override
    public int getTaskType() {
        return 17;
    }
}
