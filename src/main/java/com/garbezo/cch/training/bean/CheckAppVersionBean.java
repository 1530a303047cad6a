/*
 * Holds the version-check reply, which Gson fills by field name. The getters only read values
 * back, with force kept as an int and filesize as text.
 */
package com.garbezo.cch.training.bean;

/**
 * getAppVersion 返回的版本信息。resMsg 为空表示有新版本。
 */
public class CheckAppVersionBean {
    private boolean success;
    private String resMsg;
    private String version;
    private String desc;
    private int force;
    private String filesize;
    private String download;

    public boolean isSuccess() {
        return success;
    }

    public String getResMsg() {
        return resMsg;
    }

    public String getVersion() {
        return version;
    }

    public String getDesc() {
        return desc;
    }

    public int getForce() {
        return force;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getDownload() {
        return download;
    }
}
