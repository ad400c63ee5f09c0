/*
 * Deletes one stored period row off the main thread and reports the result through a callback.
 * execute() runs deletePeriod from doInBackground, and AsyncTask hands the returned ApiResponse to
 * onPostExecute on the main thread.
 */
package com.talsatra.dana.data.database.period.task;

import android.os.AsyncTask;

import com.talsatra.dana.data.database.AppDatabase;
import com.talsatra.dana.data.database.callback.Callback;
import com.talsatra.dana.data.database.entity.ApiResponse;

public class DeletePeriodByKeyTask extends AsyncTask<Void, Void, ApiResponse<Void>> {
    private AppDatabase database;
    private int index;
    private long periodId;
    private Callback<Void> callback;

    public DeletePeriodByKeyTask(AppDatabase database,
                                 long periodId,
                                 int index,
                                 Callback<Void> callback) {
        this.database = database;
        this.index = index;
        this.periodId = periodId;
        this.callback = callback;
    }

    private ApiResponse<Void> deletePeriod(AppDatabase database, long periodId, int index) {
        ApiResponse<Void> response = new ApiResponse<>();
        try {
            String message = "دوره ای با این مشخصات یافت نشد.";
            // Success is set only when the DAO reports at least one deleted row. With zero rows
            // the not-found message stays and success keeps the response's default value.
            if (database.downloadDao().deleteById(periodId,index) > 0) {
                message = "دوره مورد نظر پاک شد.";
                response.setSuccess(true);
            }
            response.setMessage(message);
        } catch (Exception e) {
            // A DAO exception becomes a failed response with the exception's message, so the
            // callback still receives a result.
            e.printStackTrace();
            response.setSuccess(false);
            response.setMessage(e.getMessage());
        }
        return response;
    }

    @Override
    protected ApiResponse<Void> doInBackground(Void... voids) {
        return deletePeriod(database,periodId, index);
    }

    @Override
    protected void onPostExecute(ApiResponse<Void> response) {
        callback.onResult(response);
    }
}
