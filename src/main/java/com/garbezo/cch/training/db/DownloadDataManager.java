/*
 * Static helpers run DownloadHistory operations against a DbManager the caller supplies: insert
 * one row built from a user ID, a file ID and a URL, delete the rows that match a WhereBuilder, or
 * drop the table.
 */
package com.garbezo.cch.training.db;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class DownloadDataManager {
    /**
     * Wraps the new row in a one-element list before saving; a DbException goes to the caller.
     */
    public static void createDb(DbManager db, String downloadUserID, String downloadFileID, String downloadFileUrl) throws DbException {
        List<DownloadHistory> list = new ArrayList<>();
        DownloadHistory downloadHistory = new DownloadHistory(downloadUserID, downloadFileID, downloadFileUrl);
        list.add(downloadHistory);
        db.save(list);
    }

    public static void deleteDb(DbManager db, WhereBuilder whereBuilder) throws DbException {
        db.delete(DownloadHistory.class, whereBuilder);
    }

    /**
     * Removes the whole DownloadHistory table, not just some rows.
     */
    public static void deleteTable(DbManager db) throws DbException {
        db.dropTable(DownloadHistory.class);
    }
}
