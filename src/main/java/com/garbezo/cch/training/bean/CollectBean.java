package com.garbezo.cch.training.bean;

import java.util.List;

/**
 * My collections (user/collect), one page. Plain Gson holder.
 */
public class CollectBean {
    private boolean success;
    private List<ResListBean> resList;

    public boolean isSuccess() {
        return success;
    }

    public List<ResListBean> getResList() {
        return resList;
    }

    public static class ResListBean {
        /**
         * The collection record, used to cancel it.
         */
        private int id;
        private CourseBean course;

        public int getId() {
            return id;
        }

        public CourseBean getCourse() {
            return course;
        }

        /** The collected course: the same fields as a category list row. */
        public static class CourseBean extends CourseClassify.ResListBean {
        }
    }
}
