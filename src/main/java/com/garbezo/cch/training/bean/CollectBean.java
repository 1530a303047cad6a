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

        public static class CourseBean {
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
}
