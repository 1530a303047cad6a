/*
 * Static helpers run CoursePlayRecord operations against a DbManager the caller supplies: insert
 * one record, delete the rows that match a WhereBuilder, or drop the whole table. Every
 * DbException goes back to the caller.
 */
package com.garbezo.cch.training.db;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class CoursePlayRecordManager {

    /**
     * Wraps the single new record in a one-element list and saves that list.
     */
    public static void createMessageDb(DbManager db, String videoID, int courseCurrentPosition) throws DbException {
        List<CoursePlayRecord> list = new ArrayList<>();
        CoursePlayRecord video = new CoursePlayRecord(videoID, courseCurrentPosition);
        list.add(video);
        db.save(list);
    }

    public static void updateMessageDb() {

    }

    public static void deleteMessageDb(DbManager db, WhereBuilder whereBuilder) throws DbException {
        db.delete(CoursePlayRecord.class, whereBuilder);
    }

    /**
     * Dropping the table removes every stored position, not just the matching rows.
     */
    public static void deleteCoursePlayRecordTable(DbManager db) throws DbException {
        db.dropTable(CoursePlayRecord.class);
    }
}
