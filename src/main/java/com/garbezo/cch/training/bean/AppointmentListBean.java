package com.garbezo.cch.training.bean;

import java.util.List;

/**
 * Appointment tab (avctAct): the banner ads and the activities. Plain Gson holder.
 */
public class AppointmentListBean {
    private boolean success;
    private List<AdverBean> adver;
    private List<ResListBean> resList;

    public boolean isSuccess() {
        return success;
    }

    public List<AdverBean> getAdver() {
        return adver;
    }

    public List<ResListBean> getResList() {
        return resList;
    }

    public static class AdverBean {
        private String cover;
        /**
         * 1 attachment page, 2 course detail, 3 web page; val is the address or course id.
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
    }

    public static class ResListBean {
        private int id;
        private String name;
        private String addr;
        private String cover;
        private long beginTime;
        private long endTime;
        /**
         * 0 bookable, -1 ended, any other value is the user's booking.
         */
        private int relation;
        /**
         * -1 means no limit; stats is the number already booked.
         */
        private int maximum;
        private int stats;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAddr() {
            return addr;
        }

        public String getCover() {
            return cover;
        }

        public long getBeginTime() {
            return beginTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getRelation() {
            return relation;
        }

        public int getMaximum() {
            return maximum;
        }

        public int getStats() {
            return stats;
        }
    }
}
