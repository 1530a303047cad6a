/*
 * Holds the home page reply: sections, each with a template number, a name and course rows, and
 * the list of organisations. Section courses subclass the category-list row, so they share all of
 * its fields.
 */
package com.garbezo.cch.training.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * home/index 返回的首页数据：各栏目（home）与运营机构列表（orgList）
 */
public class HomeListBean {
    private boolean success;
    private String resMsg;
    private List<HomeBean> home;
    private List<OrgListBean> orgList;

    public boolean isSuccess() {
        return success;
    }

    public String getResMsg() {
        return resMsg;
    }

    public List<HomeBean> getHome() {
        return home;
    }

    public List<OrgListBean> getOrgList() {
        return orgList;
    }

    public static class HomeBean {
        /**
         * 栏目模板 1~9，决定 HomeListViewAdapter 的布局
         */
        private int templet;
        private String name;
        private List<CourseBean> course;

        public int getTemplet() {
            return templet;
        }

        public String getName() {
            return name;
        }

        public List<CourseBean> getCourse() {
            return course;
        }

        /** A course of a home section: the same fields as a category list row. */
        public static class CourseBean extends CourseClassify.ResListBean {
        }
    }

    public static class OrgListBean {
        private int id;
        private String name;
        private String logoUrl;
        /**
         * default is a Java keyword, so the JSON key is mapped onto defaultX through
         * SerializedName. The field may be renamed as long as the annotation stays; without it the
         * value is never read.
         */
        @SerializedName("default")
        private boolean defaultX;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public boolean isDefaultX() {
            return defaultX;
        }
    }
}
