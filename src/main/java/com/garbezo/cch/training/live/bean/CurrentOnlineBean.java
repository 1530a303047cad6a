/*
 * Holds one parsed current-online message as plain fields with getter and setter pairs that do no
 * checking, so a field stays null, or 0 for SCOUNT, until its setter runs.
 */
package com.garbezo.cch.training.live.bean;

public class CurrentOnlineBean {

    /**
     * ID : currentOnline
     * TYPE : reply
     * SCOUNT : 27
     * LID : remote_link
     * ONSTATS : online
     */

    private String ID;
    /**
     * Field names match the upper-case keys in the example above; UID and UNAME are kept here even
     * though the example shows no value for them.
     */
    private String TYPE;
    private String UID;
    private String UNAME;
    private int SCOUNT;
    private String LID;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String tYPE) {
        TYPE = tYPE;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String uID) {
        UID = uID;
    }

    public String getUNAME() {
        return UNAME;
    }

    public void setUNAME(String uNAME) {
        UNAME = uNAME;
    }

    public int getSCOUNT() {
        return SCOUNT;
    }

    public void setSCOUNT(int sCOUNT) {
        SCOUNT = sCOUNT;
    }

    /**
     * ONSTATS is declared apart from the other fields but is stored and returned the same way.
     */
    private String ONSTATS;

    public String getLID() {
        return LID;
    }

    public void setLID(String LID) {
        this.LID = LID;
    }

    public String getONSTATS() {
        return ONSTATS;
    }

    public void setONSTATS(String ONSTATS) {
        this.ONSTATS = ONSTATS;
    }
}
