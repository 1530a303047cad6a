package com.garbezo.cch.training.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = " CoursePlayRecord")
public class CoursePlayRecord {

    /**
     * The database assigns this key, so the two-argument constructor leaves it at the int default
     * of 0.
     */
    @Column(name = "id", isId = true, autoGen = true, property = "NOT NULL")
    int id;

    @Column(name = "videoID")
    String videoID;

    @Column(name = "courseCurrentPosition")
    int courseCurrentPosition;


    /**
     * The no-argument constructor lets the ORM build instances by reflection when it reads rows.
     */
    public CoursePlayRecord() {
    }

    public CoursePlayRecord(String videoID, int courseCurrentPosition) {
        this.videoID = videoID;
        this.courseCurrentPosition = courseCurrentPosition;
    }

    public int getId() {
        return id;
    }


    public void setId(int id) {
        this.id = id;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public int getCourseCurrentPosition() {
        return courseCurrentPosition;
    }

    public void setCourseCurrentPosition(int courseCurrentPosition) {
        this.courseCurrentPosition = courseCurrentPosition;
    }
}
