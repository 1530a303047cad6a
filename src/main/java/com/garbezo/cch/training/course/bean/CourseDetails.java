/*
 * Holds the full course detail reply as Gson fills it: course fields, media and document counts,
 * courseware and warehouse links and a description. It also has four nested parts: menu entries,
 * lecturers, a subscription position and the chapter tree. Every field has only a getter, so the
 * object stays as parsed.
 */
package com.garbezo.cch.training.course.bean;

import java.util.List;

/**
 * 课程详情 (GET /avctraining/course/detail)
 */
public class CourseDetails {

    private boolean success;
    private String resMsg;
    private int id;
    private String name;
    private String cover;
    private int fold;
    private int liveFlag;
    private int liveStatus;
    private long beginTime;
    private long endTime;
    private String live;
    /**
     * These counts are sent as they are; nothing here derives them from the chapter tree.
     */
    private int mediaCount;
    private int documentCount;
    private int visit;
    private int ucollent;
    private String coursewareUrl;
    private String warehouseUrl;
    /**
     * An int here, while CourseDetailHost carries warehouse as a String, so passing it to
     * setWarehouse needs a conversion.
     */
    private int warehouse;
    private String desc;
    private int descType;
    /**
     * courseMenu and lecturers are lists, while subscribe and courseChapter are single objects.
     * Gson leaves any of them null when its key is missing, so callers check before use.
     */
    private List<CourseMenuBean> courseMenu;
    private List<LecturersBean> lecturers;
    private SubscribeBean subscribe;
    private CourseChapterBean courseChapter;

    public boolean isSuccess() {
        return success;
    }

    public String getResMsg() {
        return resMsg;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public int getFold() {
        return fold;
    }

    public int getLiveFlag() {
        return liveFlag;
    }

    public int getLiveStatus() {
        return liveStatus;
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

    public int getMediaCount() {
        return mediaCount;
    }

    public int getDocumentCount() {
        return documentCount;
    }

    public int getVisit() {
        return visit;
    }

    public int getUcollent() {
        return ucollent;
    }

    public String getCoursewareUrl() {
        return coursewareUrl;
    }

    public String getWarehouseUrl() {
        return warehouseUrl;
    }

    public int getWarehouse() {
        return warehouse;
    }

    public String getDesc() {
        return desc;
    }

    public int getDescType() {
        return descType;
    }

    public List<CourseMenuBean> getCourseMenu() {
        return courseMenu;
    }

    public List<LecturersBean> getLecturers() {
        return lecturers;
    }

    public SubscribeBean getSubscribe() {
        return subscribe;
    }

    public CourseChapterBean getCourseChapter() {
        return courseChapter;
    }

    public static class CourseMenuBean {
        private String name;
        private int type;

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }
    }

    public static class LecturersBean {
        private String name;
        private String cover;
        private String desc;

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }

        public String getDesc() {
            return desc;
        }
    }

    public static class SubscribeBean {
        private boolean success;
        /**
         * Has its own success flag, separate from the reply's, next to a chapter position and a
         * section position.
         */
        private int chapterPostion;
        private int sectionPostion;

        public boolean isSuccess() {
            return success;
        }

        public int getChapterPostion() {
            return chapterPostion;
        }

        public int getSectionPostion() {
            return sectionPostion;
        }
    }

    /**
     * Wraps the chapter list in its own object, so the JSON has courseChapter.resList rather than
     * a bare array.
     */
    public static class CourseChapterBean {
        private List<ResListBeanX> resList;

        public List<ResListBeanX> getResList() {
            return resList;
        }

        /**
         * Unlike CourseCatalogBean's chapters, these have no name or learning value, only an id, a
         * url and the sections.
         */
        public static class ResListBeanX {
            private int id;
            private String url;
            private List<ResListBean> resList;

            public int getId() {
                return id;
            }

            public String getUrl() {
                return url;
            }

            public List<ResListBean> getResList() {
                return resList;
            }

            /**
             * Unlike CourseCatalogBean's sections, these add audioUrl and carry no learning value.
             * The id, url, type and name match theirs.
             */
            public static class ResListBean {
                private int id;
                private String url;
                private int type;
                private String audioUrl;
                private String name;

                public int getId() {
                    return id;
                }

                public String getUrl() {
                    return url;
                }

                public int getType() {
                    return type;
                }

                public String getAudioUrl() {
                    return audioUrl;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
