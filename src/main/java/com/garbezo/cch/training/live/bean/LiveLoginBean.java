/*
 * Holds the reply to a live-room login as flat fields with getter and setter pairs that do no
 * checking, so reading a field before its setter runs gives null, 0 or false.
 */
package com.garbezo.cch.training.live.bean;

/**
 * 直播间登录返回结果
 */
public class LiveLoginBean {

    /**
     * ID : login
     * TYPE : relogin
     * LID : remote_link
     * MSTART : 0
     * MEND : 0
     * DMSG :
     * RESULT : true
     * REASON :
     */

    private String ID;
    private String TYPE;
    private String UID;
    private String LID;
    /**
     * MSTART and MEND are int and default to 0, which matches the example values.
     */
    private int MSTART;
    private int MEND;
    private String DMSG;
    /**
     * RESULT is a primitive boolean, so an unset value reads as false; its getter is named
     * isRESULT, following the JavaBean rule for boolean properties.
     */
    private boolean RESULT;
    /**
     * REASON and DMSG are plain strings stored exactly as given.
     */
    private String REASON;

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

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getLID() {
        return LID;
    }

    public void setLID(String LID) {
        this.LID = LID;
    }

    public int getMSTART() {
        return MSTART;
    }

    public void setMSTART(int MSTART) {
        this.MSTART = MSTART;
    }

    public int getMEND() {
        return MEND;
    }

    public void setMEND(int MEND) {
        this.MEND = MEND;
    }

    public String getDMSG() {
        return DMSG;
    }

    public void setDMSG(String DMSG) {
        this.DMSG = DMSG;
    }

    public boolean isRESULT() {
        return RESULT;
    }

    public void setRESULT(boolean RESULT) {
        this.RESULT = RESULT;
    }

    public String getREASON() {
        return REASON;
    }

    public void setREASON(String REASON) {
        this.REASON = REASON;
    }
}
