/*
 * Describes one user in the live room's online list; CurrentOnlineFragment fills it from a JSON
 * item or from separate arguments, and matches rows by UID when removing or clicking.
 */
package com.garbezo.cch.training.live.bean;

/**
 * 在线用户
 */
public class OnlineUserBean {
    /**
     * LID : remote_link
     * UAVATAR : 2fc98a39e6004f9b.jpg
     * LOGINTIME : 20151128113210
     */

    private String UID;
    private String UNAME;
    private String LID;
    private String UAVATAR;
    /**
     * Long is needed because a 14-digit value like the example LOGINTIME exceeds the int maximum.
     */
    private long LOGINTIME;

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getUNAME() {
        return UNAME;
    }

    public void setUNAME(String UNAME) {
        this.UNAME = UNAME;
    }

    public String getLID() {
        return LID;
    }

    public void setLID(String LID) {
        this.LID = LID;
    }

    public String getUAVATAR() {
        return UAVATAR;
    }

    public void setUAVATAR(String UAVATAR) {
        this.UAVATAR = UAVATAR;
    }

    public long getLOGINTIME() {
        return LOGINTIME;
    }

    public void setLOGINTIME(long LOGINTIME) {
        this.LOGINTIME = LOGINTIME;
    }
}
