/*
 * Holds a course's chapter catalogue as Gson fills it. Chapters sit in the outer ResListBeanX and
 * their sections in ResListBean. Both levels carry an id, name, url and a learning value that can
 * be overwritten after parsing through setLearning.
 */
package com.garbezo.cch.training.course.bean;

import java.util.List;

/**
 * 课程目录 (GET /avctraining/course/CourseChapter)
 */
public class CourseCatalogBean {

    private boolean success;
    private List<ResListBeanX> resList;

    public boolean isSuccess() {
        return success;
    }

    public List<ResListBeanX> getResList() {
        return resList;
    }

    public static class ResListBeanX {
        private int id;
        private String name;
        private String url;
        private int learning;
        private List<ResListBean> resList;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * setName lets a chapter's name be replaced after parsing; sections have no such setter.
         */
        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public int getLearning() {
            return learning;
        }

        public void setLearning(int learning) {
            this.learning = learning;
        }

        public List<ResListBean> getResList() {
            return resList;
        }

        public static class ResListBean {
            private int id;
            private String name;
            private String url;
            /**
             * Only sections carry a type; chapters have none.
             */
            private int type;
            private int learning;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public int getType() {
                return type;
            }

            public void setLearning(int learning) {
                this.learning = learning;
            }
        }
    }
}
