/*
 * Holds the collect reply as Gson reads it: a success flag, the server message and an id.
 */
package com.garbezo.cch.training.course.bean;

/**
 * 收藏课程结果 (POST /avctraining/user/collect)
 */
public class CollectCourseBean {

    private boolean success;
    private String resMsg;
    private int id;

    public boolean isSuccess() {
        return success;
    }

    public String getResMsg() {
        return resMsg;
    }

    public int getId() {
        return id;
    }
}
