/*
 * Fragments read course state through these getters and hand the values they load back through the
 * setters. This way fragment code never names either host activity.
 */
package com.garbezo.cch.training.course.activity;

/**
 * 课程详情页 (CourseDetailNewActivity, CourseDetailsActivity) 提供给详情、目录、课件、习题 Fragment 的方法,
 * 各 Fragment 在两个页面里都通过它取得宿主
 */
public interface CourseDetailHost {
    int getFold();

    void setFold(int fold);

    String getUuID();

    int getDetailsType();

    String getCoursewareUrl();

    void setCoursewareUrl(String coursewareUrl);

    String getWarehouse();

    void setWarehouse(String warehouse);

    String getExerciseFlag();

    void setExerciseFlag(String exerciseFlag);

    void setCourseTitle(String courseTitle);

    void setCourseLecturerNames(String courseLecturerNames);

    void addStatistics(String uuid, boolean hasChapter, String chapterID);
}
