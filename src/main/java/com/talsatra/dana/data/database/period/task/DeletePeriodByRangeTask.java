/*
 * Deletes the period rows the DAO matches for a start/end pair off the main thread, then reports
 * through a callback. The constructor stores range_start and range_end in separate fields, and
 * doInBackground passes them to deletePeriodRange in start-then-end order.
 */
package com.talsatra.dana.data.database.period.task;

import android.os.AsyncTask;

import com.talsatra.dana.data.database.AppDatabase;
import com.talsatra.dana.data.database.callback.Callback;
import com.talsatra.dana.data.database.entity.ApiResponse;

public class DeletePeriodByRangeTask extends AsyncTask<Void, Void, ApiResponse<Void>> {
    private AppDatabase database;
    private int rangeEnd, rangeStart;
    private Callback<Void> callback;

    public DeletePeriodByRangeTask(AppDatabase database,
                                   int range_start,
                                   int range_end,
                                   Callback<Void> callback) {
        this.database = database;
        this.rangeEnd = range_end;
        this.rangeStart = range_start;
        this.callback = callback;
    }

    private ApiResponse<Void> deletePeriodRange(AppDatabase database, int range_start, int range_end) {
        ApiResponse<Void> response = new ApiResponse<>();
        try {
            String message = "دوره ای با این مشخصات یافت نشد.";
            // The DAO's return value is treated as a removed-row count. Any positive count sets
            // success and swaps in the deleted message, while zero keeps the not-found message.
            if (database.downloadDao().deleteByCourse(range_start,range_end) > 0) {
                message = "دوره مورد نظر پاک شد.";
                response.setSuccess(true);
            }
            response.setMessage(message);
        } catch (Exception e) {
            // A DAO exception becomes a failed response with the exception's message instead of
            // escaping the background thread.
            e.printStackTrace();
            response.setSuccess(false);
            response.setMessage(e.getMessage());
        }
        return response;
    }

    @Override
    protected ApiResponse<Void> doInBackground(Void... voids) {
        return deletePeriodRange(database, rangeStart, rangeEnd);
    }

    @Override
    protected void onPostExecute(ApiResponse<Void> response) {
        // This runs on the main thread after doInBackground finishes, so a null callback would
        // throw here.
        callback.onResult(response);
    }
}
