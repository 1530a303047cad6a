/*
 * Carries only the success flag and the server message, for replies that return nothing else.
 */
package com.garbezo.cch.training.bean;

/**
 * 通用返回结果（预约、已读、取消预约、发送评论）
 */
public class CommonResponseBean {
    private boolean success;
    private String resMsg;

    public boolean isSuccess() {
        return success;
    }

    public String getResMsg() {
        return resMsg;
    }
}
