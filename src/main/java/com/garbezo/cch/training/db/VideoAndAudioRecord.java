package com.garbezo.cch.training.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "VideoAndAudioRecord")
public class VideoAndAudioRecord {

    /**
     * The no-argument constructor lets the ORM create instances by reflection when it reads rows.
     */
    public VideoAndAudioRecord() {
    }

    /**
     * Leaves id at the int default of 0, so the database assigns the key when the row is saved.
     */
    public VideoAndAudioRecord(String courseID, String recordID, int currentPosition) {
        this.courseID = courseID;
        this.recordID = recordID;
        this.currentPosition = currentPosition;
    }

    @Column(name = "id", isId = true, autoGen = true, property = "NOT NULL")
    int id;

    @Column(name = "courseID")
    String courseID;

    @Column(name = "recordID")
    String recordID;

    /**
     * The stored playback position, kept as an int in whatever unit the caller passes in.
     */
    @Column(name = "currentPosition")
    int currentPosition;


    public int getId() {
        return id;
    }


    public void setId(int id) {
        this.id = id;
    }

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getRecordID() {
        return recordID;
    }

    public void setRecordID(String recordID) {
        this.recordID = recordID;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}
