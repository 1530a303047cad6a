package com.garbezo.cch.training.bean;

import java.util.List;

/**
 * adver 返回的启动广告列表
 */
public class SplashBean {
    private List<ResListBean> resList;

    public List<ResListBean> getResList() {
        return resList;
    }

    public static class ResListBean {
        private String cover;
        /**
         * 1 附件，2 课程详情，3 网页
         */
        private int model;
        private String val;

        public String getCover() {
            return cover;
        }

        public int getModel() {
            return model;
        }

        public String getVal() {
            return val;
        }

        /**
         * MainActivity compares this text with the stored one to tell whether the adverts changed,
         * so it is built from the fields only.
         */
        @Override
        public String toString() {
            return "ResListBean{cover='" + cover + "', model=" + model + ", val='" + val + "'}";
        }
    }
}
