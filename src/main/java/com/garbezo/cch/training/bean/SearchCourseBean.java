package com.garbezo.cch.training.bean;

/**
 * Course search results (course/search), one page: the same shape as a category's course list.
 */
public class SearchCourseBean extends CourseClassify {
}
