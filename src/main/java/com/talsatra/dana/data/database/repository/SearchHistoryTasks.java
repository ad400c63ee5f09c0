/*
 * Starts one search-history task per call, giving it the AppDatabase, the arguments and the
 * callback, and then calls execute. The class holds no state, so one instance can serve any number
 * of calls.
 */
package com.talsatra.dana.data.database.repository;

import com.talsatra.dana.data.database.AppDatabase;
import com.talsatra.dana.data.database.callback.Callback;
import com.talsatra.dana.data.database.entity.SearchHistory;
import com.talsatra.dana.data.database.search.task.DeleteSearchByKeyTask;
import com.talsatra.dana.data.database.search.task.LoadSearchesTask;
import com.talsatra.dana.data.database.search.task.UpdateSearchTask;

import java.util.List;

public class SearchHistoryTasks {
    public void saveSearch(AppDatabase appDatabase, SearchHistory search, Callback<SearchHistory> callback) {
        new UpdateSearchTask(appDatabase, search, callback).execute();
    }

    /**
     * searchId is passed to DeleteSearchByKeyTask before id, the reverse of this method's
     * parameter order.
     */
    public void deleteSearch(AppDatabase appDatabase, int id, long searchId, Callback<Void> callback) {
        new DeleteSearchByKeyTask(appDatabase, searchId, id, callback).execute();
    }

    public void loadSearchHistory(AppDatabase appDatabase, int userId, Callback<List<SearchHistory>> callback) {
        new LoadSearchesTask(appDatabase, userId, callback).execute();
    }
}
