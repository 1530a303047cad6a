/*
 * Holds the official news list. Each row has a title, a cover, an issue number that names its
 * page, and a nested creator with a name and a logo url.
 */
package com.garbezo.cch.training.bean;

import java.util.List;

/**
 * Official news list (information/official). Plain Gson holder.
 */
public class DiscoverListBean {
    private boolean success;
    private List<ResListBean> resList;

    public boolean isSuccess() {
        return success;
    }

    public List<ResListBean> getResList() {
        return resList;
    }

    public static class ResListBean {
        private String title;
        private String cover;
        /**
         * Names the page: news/{issue}.html.
         */
        private int issue;
        /**
         * In the reply, creator is a nested object rather than flat fields, so Gson maps it into
         * CreatorBean. It is null when the key is absent.
         */
        private CreatorBean creator;

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public int getIssue() {
            return issue;
        }

        public CreatorBean getCreator() {
            return creator;
        }

        public static class CreatorBean {
            private String name;
            private String logoUrl;

            public String getName() {
                return name;
            }

            public String getLogoUrl() {
                return logoUrl;
            }
        }
    }
}
