/*
 * Declares access to search history: inserting an entry, listing a user's entries, and deleting
 * one entry by its id and userId.
 */
package com.talsatra.dana.data.database.dao;

import com.talsatra.dana.data.database.entity.SearchHistory;

import java.util.List;

public interface SearchHistoryDao {

    //Insert
    long insert(SearchHistory item);

    //Select
    List<SearchHistory> getHistoryByUser(int userId);

    //Delete
    int deleteById(long id,int userId);
}
