/*
 * Static helpers run SearchHistory operations against a DbManager the caller supplies: insert one
 * keyword row, delete the rows that match a WhereBuilder, or drop the table.
 */
package com.garbezo.cch.training.db;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class SearchDataManager {
    /**
     * Saves the keyword as a new row in a one-element list, without checking whether it is already
     * stored.
     */
    public static void createDb(DbManager db, String searchKeyword) throws DbException {
        List<SearchHistory> list = new ArrayList<>();
        SearchHistory searchHistory = new SearchHistory(searchKeyword);
        list.add(searchHistory);
        db.save(list);
    }

    public static void deleteDb(DbManager db, WhereBuilder whereBuilder) throws DbException {
        db.delete(SearchHistory.class, whereBuilder);
    }

    public static void deleteTable(DbManager db) throws DbException {
        db.dropTable(SearchHistory.class);
    }
}
