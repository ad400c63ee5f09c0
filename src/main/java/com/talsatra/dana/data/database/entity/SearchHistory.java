/*
 * Mutable record of one search, holding its text, the user it belongs to and its row id;
 * SearchHistoryDaoImpl reads and writes it.
 */
package com.talsatra.dana.data.database.entity;

public class SearchHistory {
    private String searchStr;

    private int userId;

    /**
     * Stays 0 until it is set; the DAO's insert binds 0 as NULL.
     */
    private long id;

    public long getId() {
        return id;
    }

    public String getSearchStr() {
        return searchStr;
    }

    public int getUserId() {
        return userId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSearchStr(String searchStr) {
        this.searchStr = searchStr;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
