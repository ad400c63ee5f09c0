/*
 * Loads the search-history entries the DAO returns for one index off the main thread and delivers
 * them to a callback. loadSearches wraps the list in an ApiResponse, doInBackground returns it,
 * and onPostExecute hands it to the callback on the main thread.
 */
package com.talsatra.dana.data.database.search.task;

import android.os.AsyncTask;

import com.talsatra.dana.data.database.AppDatabase;
import com.talsatra.dana.data.database.callback.Callback;
import com.talsatra.dana.data.database.entity.ApiResponse;
import com.talsatra.dana.data.database.entity.SearchHistory;

import java.util.ArrayList;
import java.util.List;

public class LoadSearchesTask extends AsyncTask<Void, Void, ApiResponse<List<SearchHistory>>> {
    private AppDatabase database;
    private int index;
    private Callback<List<SearchHistory>> callback;

    public LoadSearchesTask(AppDatabase database,
                            int index,
                            Callback<List<SearchHistory>> callback) {
        this.index = index;
        this.database = database;
        this.callback = callback;
    }

    private ApiResponse<List<SearchHistory>> loadSearches(AppDatabase database, int index) {
        ApiResponse<List<SearchHistory>> response = new ApiResponse<>();
        try {
            // The query runs on the AsyncTask worker thread, because doInBackground is its only
            // caller here.
            List<SearchHistory> searches = database.searchHistoryDao().getHistoryByUser(index);
            response.setData(searches);
            response.setSuccess(true);
            response.setMessage("لیست دوره های دانلود شده دریافت شد");
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, data is an empty list rather than null, and the message is the
            // exception's own, which may itself be null.
            response.setData(new ArrayList<>());
            response.setMessage(e.getMessage());
            response.setSuccess(false);
        }
        return response;
    }

    @Override
    protected ApiResponse<List<SearchHistory>> doInBackground(Void... voids) {
        return loadSearches(database, index);
    }

    @Override
    protected void onPostExecute(ApiResponse<List<SearchHistory>> response) {
        callback.onResult(response);
    }
}
