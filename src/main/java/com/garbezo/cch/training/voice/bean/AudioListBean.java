/*
 * Holds a parsed course chapter response: a success flag and a message, then a list of chapters.
 * Each chapter holds a list of sections, and each section has an ID, a parent, a name, an audio
 * URL and a learning value.
 */
package com.garbezo.cch.training.voice.bean;

import java.util.List;

/**
 * 课程音频章节列表 /course/CourseChapter
 */
public class AudioListBean {

    private boolean success;
    private String resMsg;
    private List<ResListBeanX> resList;

    public boolean isSuccess() {
        return success;
    }

    public String getResMsg() {
        return resMsg;
    }

    public List<ResListBeanX> getResList() {
        return resList;
    }

    /**
     * 章
     */
    public static class ResListBeanX {

        private List<ResListBean> resList;

        public List<ResListBean> getResList() {
            return resList;
        }

        /**
         * 节，audioUrl 不为空时可播放
         */
        public static class ResListBean {
            private int id;
            private int parent;
            private String name;
            private String audioUrl;
            private int learning;

            public int getId() {
                return id;
            }

            public int getParent() {
                return parent;
            }

            public String getName() {
                return name;
            }

            public String getAudioUrl() {
                return audioUrl;
            }

            public int getLearning() {
                return learning;
            }

            /**
             * The only setter in the response, so learning is the one field a caller can change
             * after the object is built.
             */
            public void setLearning(int learning) {
                this.learning = learning;
            }
        }
    }
}
