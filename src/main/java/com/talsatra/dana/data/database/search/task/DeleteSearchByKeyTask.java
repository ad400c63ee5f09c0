/*
 * Deletes one search-history row off the main thread and reports the outcome through a callback.
 * deleteSearch calls the search history DAO with the stored searchId and index, and AsyncTask
 * delivers its ApiResponse to onPostExecute on the main thread.
 */
package com.talsatra.dana.data.database.search.task;

import android.os.AsyncTask;

import com.talsatra.dana.data.database.AppDatabase;
import com.talsatra.dana.data.database.callback.Callback;
import com.talsatra.dana.data.database.entity.ApiResponse;

public class DeleteSearchByKeyTask extends AsyncTask<Void, Void, ApiResponse<Void>> {
    private AppDatabase database;
    private int index;
    private long searchId;
    private Callback<Void> callback;

    public DeleteSearchByKeyTask(AppDatabase database,
                                 long searchId,
                                 int index,
                                 Callback<Void> callback) {
        this.database = database;
        this.index = index;
        this.searchId = searchId;
        this.callback = callback;
    }

    private ApiResponse<Void> deleteSearch(AppDatabase database, long searchId, int index) {
        ApiResponse<Void> response = new ApiResponse<>();
        try {
            String message = "سابقه جستجویی با این مشخصات یافت نشد.";
            // Only a positive deleted-row count sets success and the deleted message. Zero leaves
            // the not-found message and the response's default success value.
            if (database.searchHistoryDao().deleteById(searchId,index) > 0) {
                message = "جستجوی مورد نظر پاک شد.";
                response.setSuccess(true);
            }
            response.setMessage(message);
        } catch (Exception e) {
            // Exceptions become a failed response carrying their message instead of escaping the
            // background thread.
            e.printStackTrace();
            response.setSuccess(false);
            response.setMessage(e.getMessage());
        }
        return response;
    }

    @Override
    protected ApiResponse<Void> doInBackground(Void... voids) {
        return deleteSearch(database,searchId, index);
    }

    @Override
    protected void onPostExecute(ApiResponse<Void> response) {
        callback.onResult(response);
    }
}
