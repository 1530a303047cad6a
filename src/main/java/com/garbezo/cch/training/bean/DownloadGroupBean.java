/*
 * Groups a course's cached chapters for the download manager: the course id, name and cover url,
 * plus one DownloadChildBean per chapter. Every field is set through a setter, and the ids are
 * strings, unlike the int ids in the server beans.
 */
package com.garbezo.cch.training.bean;

import java.util.List;

/**
 * 下载管理: 一门课程的缓存资源 (按章节分组)
 */
public class DownloadGroupBean {

    private String courseID;
    private String courseName;
    private String courseCoverUrl;
    /**
     * The list stays null until setList is called, so readers must check it before iterating.
     */
    private List<DownloadChildBean> list;

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseCoverUrl() {
        return courseCoverUrl;
    }

    public void setCourseCoverUrl(String courseCoverUrl) {
        this.courseCoverUrl = courseCoverUrl;
    }

    public List<DownloadChildBean> getList() {
        return list;
    }

    public void setList(List<DownloadChildBean> list) {
        this.list = list;
    }
}
