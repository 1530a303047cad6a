package com.garbezo.cch.training.bean;

/**
 * Reply of the avatar upload (uploadImg): status "SUCCESS" with the image url, else a message.
 */
public class UserAvatar {
    private String status;
    private String msg;
    private String url;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }
}
