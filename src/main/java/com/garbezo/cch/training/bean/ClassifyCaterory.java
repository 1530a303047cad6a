/*
 * Models a three-level category tree as Gson fills it. The reply's resList holds ResListBeanXX
 * groups, each group's resList holds named ResListBeanX categories, and each category's resList
 * holds ResListBean children with an id and a name.
 */
package com.garbezo.cch.training.bean;

import java.util.List;

/**
 * Category tree (category): groups, their categories, and the categories' children.
 */
public class ClassifyCaterory {
    private boolean success;
    private String resMsg;
    private List<ResListBeanXX> resList;

    public boolean isSuccess() {
        return success;
    }

    public String getResMsg() {
        return resMsg;
    }

    public List<ResListBeanXX> getResList() {
        return resList;
    }

    public static class ResListBeanXX {
        private List<ResListBeanX> resList;

        public List<ResListBeanX> getResList() {
            return resList;
        }

        public static class ResListBeanX {
            private String name;
            private List<ResListBean> resList;

            public String getName() {
                return name;
            }

            public List<ResListBean> getResList() {
                return resList;
            }

            /**
             * These innermost items are what ClassifyLeftBarGvAdapter shows, one name per grid
             * cell.
             */
            public static class ResListBean {
                private int id;
                private String name;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
