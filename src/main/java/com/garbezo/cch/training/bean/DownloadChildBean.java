/*
 * Groups the Aria download entities of one chapter under that chapter's id and name.
 * DownloadGroupBean collects these per course.
 */
package com.garbezo.cch.training.bean;

import com.arialyy.aria.core.inf.AbsEntity;

import java.util.List;

/**
 * 下载管理: 一个章节的缓存任务
 */
public class DownloadChildBean {

    private String chapterID;
    private String chapterName;
    /**
     * Typed as Aria's base AbsEntity, so any entity kind extending it fits in the list. The list
     * stays null until setAbsEntityList is called.
     */
    private List<AbsEntity> absEntityList;

    public String getChapterID() {
        return chapterID;
    }

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public List<AbsEntity> getAbsEntityList() {
        return absEntityList;
    }

    public void setAbsEntityList(List<AbsEntity> absEntityList) {
        this.absEntityList = absEntityList;
    }
}
