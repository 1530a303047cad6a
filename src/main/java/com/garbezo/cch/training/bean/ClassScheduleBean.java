package com.garbezo.cch.training.bean;

/**
 * A course in the class schedule. Plain Gson holder.
 */
public class ClassScheduleBean {

    public static class ResListBean {
        private String cover;
        private String name;
        private String readProgress;
        /**
         * 0 to 100.
         */
        private int progress;
        /**
         * 0 means not a live course.
         */
        private int liveStatus;

        public String getCover() {
            return cover;
        }

        public String getName() {
            return name;
        }

        public String getReadProgress() {
            return readProgress;
        }

        public int getProgress() {
            return progress;
        }

        public int getLiveStatus() {
            return liveStatus;
        }
    }
}
