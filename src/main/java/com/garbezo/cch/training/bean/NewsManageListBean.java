/*
 * Holds the user's message list. Each row carries an id, a title and content, a type that decides
 * what val means, a read flag and an update time.
 */
package com.garbezo.cch.training.bean;

import java.util.List;

/**
 * The user's messages (msg). Plain Gson holder.
 */
public class NewsManageListBean {
    private boolean success;
    private String resMsg;
    private List<ResListBean> resList;

    public boolean isSuccess() {
        return success;
    }

    public String getResMsg() {
        return resMsg;
    }

    public List<ResListBean> getResList() {
        return resList;
    }

    public static class ResListBean {
        private int id;
        private String title;
        private String content;
        /**
         * 6 opens the page named by val; other types open the course whose id is val.
         */
        private int type;
        /**
         * Stays a string even when it holds a course id, so callers convert it themselves.
         */
        private String val;
        /**
         * The only field with a setter, so the read state is the one value that can change after
         * parsing.
         */
        private int read;
        private long updateTime;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public int getType() {
            return type;
        }

        public String getVal() {
            return val;
        }

        public int getRead() {
            return read;
        }

        public void setRead(int read) {
            this.read = read;
        }

        public long getUpdateTime() {
            return updateTime;
        }
    }
}
