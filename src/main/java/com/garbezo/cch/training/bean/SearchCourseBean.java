package com.garbezo.cch.training.bean;

import java.util.List;

/**
 * Course search results (course/search), one page. Plain Gson holder.
 */
public class SearchCourseBean {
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
        private String cover;
        private String name;
        private String lecturerName;
        /**
         * 0 course, 1 live.
         */
        private int liveFlag;
        private long beginTime;
        private long endTime;
        private String live;

        public int getId() {
            return id;
        }

        public String getCover() {
            return cover;
        }

        public String getName() {
            return name;
        }

        public String getLecturerName() {
            return lecturerName;
        }

        public int getLiveFlag() {
            return liveFlag;
        }

        public long getBeginTime() {
            return beginTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getLive() {
            return live;
        }
    }
}
