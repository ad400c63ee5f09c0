package com.talsatra.dana.data.database.search.task;

import android.os.AsyncTask;

import com.talsatra.dana.data.database.AppDatabase;
import com.talsatra.dana.data.database.callback.Callback;
import com.talsatra.dana.data.database.entity.ApiResponse;
import com.talsatra.dana.data.database.entity.SearchHistory;

/**
 * Saves a search history entry in the background and reports the result to the callback
 * on the main thread.
 */
public class UpdateSearchTask extends AsyncTask<Void, Void, ApiResponse<SearchHistory>> {
    private AppDatabase database;
    private SearchHistory search;
    private Callback<SearchHistory> callback;

    public UpdateSearchTask(AppDatabase database,
                            SearchHistory search,
                            Callback<SearchHistory> callback) {
        this.search = search;
        this.database = database;
        this.callback = callback;
    }

    private ApiResponse<SearchHistory> updateSearch(AppDatabase database,
                                                    SearchHistory search) {
        ApiResponse<SearchHistory> response = new ApiResponse<>();
        try {
            // Success is reported once the insert returns; an entry whose id is already stored
            // aborts the insert and is reported as a failure.
            database.searchHistoryDao().insert(search);
            response.setData(search);
            response.setSuccess(true);
            response.setMessage("اطلاعات جدید با موفقیت ثبت شد");
        } catch (Exception e) {
            e.printStackTrace();
            response.setSuccess(false);
            response.setMessage(e.getMessage());
            // The same search object is returned on failure, so the caller still has the data it
            // tried to save.
            response.setData(search);
        }
        return response;
    }

    @Override
    protected ApiResponse<SearchHistory> doInBackground(Void... voids) {
        return updateSearch(database, search);
    }

    @Override
    protected void onPostExecute(ApiResponse<SearchHistory> response) {
        callback.onResult(response);
    }
}
