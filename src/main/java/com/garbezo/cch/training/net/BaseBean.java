/*
 * Holds the success flag, result code and message shared by API responses; it has no setters.
 */
package com.garbezo.cch.training.net;

/**
 * 接口返回的公共字段：success、resCode、resMsg
 */
public class BaseBean {
    private boolean success;
    private int resCode;
    private String resMsg;

    public boolean isSuccess() {
        return success;
    }

    public int getResCode() {
        return resCode;
    }

    public String getResMsg() {
        return resMsg;
    }
}
