/*
 * Holds one page of live comments: a success flag, and rows with the author's name and avatar url,
 * the comment text and an update time. Gson fills each field from the JSON key of the same name.
 */
package com.garbezo.cch.training.bean;

import java.util.List;

/**
 * 直播评论列表 (GET livecomment). Gson fills the fields by their names.
 */
public class CommentListBean {
    private boolean success;
    private List<ResListBean> resList;

    public boolean isSuccess() {
        return success;
    }

    public List<ResListBean> getResList() {
        return resList;
    }

    public static class ResListBean {
        private String userLogoUrl;
        private String content;
        private long updateTime;
        private String userName;

        public String getUserLogoUrl() {
            return userLogoUrl;
        }

        public String getContent() {
            return content;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public String getUserName() {
            return userName;
        }
    }
}
