/*
 * Maps one searched keyword to a row of an xUtils database table; the keyword constructor builds a
 * new row to save.
 */
package com.garbezo.cch.training.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One searched keyword per row, newest with the highest id.
 */
@Table(name = "SearchHistory")
public class SearchHistory {

    public SearchHistory() {
    }

    public SearchHistory(String searchContent) {
        this.searchContent = searchContent;
    }

    /**
     * autoGen makes the database assign this id on insert, so a new row leaves it at zero.
     */
    @Column(name = "id", isId = true, autoGen = true, property = "NOT NULL")
    int id;

    @Column(name = "searchContent")
    String searchContent;

    public String getSearchContent() {
        return searchContent;
    }
}
