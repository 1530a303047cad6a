// Stand-in for Tencent X5 (not served by any registry here): told about an X5 core download, which never happens.
package com.tencent.smtt.sdk;

public interface TbsListener {
    void onDownloadFinish(int code);

    void onInstallFinish(int code);

    void onDownloadProgress(int percent);
}
