package com.garbezo.cch.training.bean;

import java.util.List;

/**
 * My appointments list (avctAct/relation). Plain Gson holder.
 */
public class AppointManageListBean {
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
        /**
         * id is the activity, relation is the user's booking record of it.
         */
        private int id;
        private String name;
        private String cover;
        private int relation;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }

        public int getRelation() {
            return relation;
        }
    }
}
