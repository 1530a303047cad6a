/*
 * Holds the logged-in user's record. userInfo is a list, and the success flag sits on each entry
 * rather than on the reply itself.
 */
package com.garbezo.cch.training.bean;

import java.util.List;

/**
 * The logged-in user's record (initIndex). Plain Gson holder.
 */
public class UserMessageBean {
    private String resMsg;
    private List<UserInfoBean> userInfo;

    public String getResMsg() {
        return resMsg;
    }

    public List<UserInfoBean> getUserInfo() {
        return userInfo;
    }

    public static class UserInfoBean {
        private boolean success;
        private int id;
        private String nickName;
        private String mobile;
        private String logoUrl;
        private int gender;
        /**
         * Null when the user has set no birthday.
         */
        private Long birthday;

        public boolean isSuccess() {
            return success;
        }

        public int getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public int getGender() {
            return gender;
        }

        /**
         * Returns the boxed Long, so unboxing it into a long throws NullPointerException when no
         * birthday is set.
         */
        public Long getBirthday() {
            return birthday;
        }
    }
}
