/*
 * Carries one chat message as flat fields with getter and setter pairs that store and return
 * values unchanged; unset reference fields stay null and the numeric ones stay 0.
 */
package com.garbezo.cch.training.live.bean;

/**
 * 直播间聊天内容
 */
public class LiveChatBean {

    /**
     * ID : talk
     * TYPE : talk
     * MID : 0
     * LID : 010B5E1F1F707250
     * UAVATAR : 2fc98a39e6004f9b.jpg
     * MSGTYPE : 1
     * MSGTIME : 20151128113126
     * MSGBODY : 我们去看看小猴子
     */

    private String ID;
    private String TYPE;
    /**
     * MID and MSGTYPE are int, so a value never set reads as 0, the same as the MID shown in the
     * example.
     */
    private int MID;
    private String LID;
    private String UID;
    private String UNAME;
    private String UAVATAR;
    private int MSGTYPE;
    /**
     * Kept as long because a 14-digit value like the example's MSGTIME is far above the int limit
     * of 2,147,483,647 and would not fit.
     */
    private long MSGTIME;
    /**
     * MSGBODY holds the message text as it was set, with no length or content check here.
     */
    private String MSGBODY;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public int getMID() {
        return MID;
    }

    public void setMID(int MID) {
        this.MID = MID;
    }

    public String getLID() {
        return LID;
    }

    public void setLID(String LID) {
        this.LID = LID;
    }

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

    public String getUAVATAR() {
        return UAVATAR;
    }

    public void setUAVATAR(String UAVATAR) {
        this.UAVATAR = UAVATAR;
    }

    public int getMSGTYPE() {
        return MSGTYPE;
    }

    public void setMSGTYPE(int MSGTYPE) {
        this.MSGTYPE = MSGTYPE;
    }

    public long getMSGTIME() {
        return MSGTIME;
    }

    public void setMSGTIME(long MSGTIME) {
        this.MSGTIME = MSGTIME;
    }

    public String getMSGBODY() {
        return MSGBODY;
    }

    public void setMSGBODY(String MSGBODY) {
        this.MSGBODY = MSGBODY;
    }
}
