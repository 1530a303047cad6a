/*
 * Carries the flat category list read by Gson and adds a client-side selection flag, which the
 * picker toggles through setCkeck. Each item keeps an id, a name and an icon string.
 */
package com.garbezo.cch.training.bean;

import java.util.List;

/**
 * Flat category list (category) for the category picker. Plain Gson holder.
 */
public class ClassifySelectTypeBean {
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
        private String name;
        private String icon;
        /**
         * Picker selection only; the server does not send it.
         */
        private boolean ckeck;

        /**
         * Gson can create items through this no-argument constructor; ckeck then stays false.
         */
        public ResListBean() {
        }

        /**
         * Builds an item in code with all four fields, including its starting check state.
         */
        public ResListBean(int id, String name, String icon, boolean ckeck) {
            this.id = id;
            this.name = name;
            this.icon = icon;
            this.ckeck = ckeck;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isCkeck() {
            return ckeck;
        }

        public void setCkeck(boolean ckeck) {
            this.ckeck = ckeck;
        }
    }
}
