/*
 * Inserts playback records for a course and a record ID through a DbManager the caller supplies; a
 * DbException goes back to the caller.
 */
package com.garbezo.cch.training.db;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class VideoAndAudioRecordManager {
    /**
     * Saves a one-element list holding the new record.
     */
    public static void createMessage(DbManager db, String courseID, String recordID, int currentPosition) throws DbException {
        List<VideoAndAudioRecord> list = new ArrayList<>();
        VideoAndAudioRecord video = new VideoAndAudioRecord(courseID, recordID, currentPosition);
        list.add(video);
        db.save(list);
    }

}
