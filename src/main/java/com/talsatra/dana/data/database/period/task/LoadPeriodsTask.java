/*
 * Loads the media items the DAO returns for one index off the main thread and hands them to a
 * callback. loadPeriods wraps the list, or an empty list on failure, in an ApiResponse that
 * AsyncTask passes from doInBackground to onPostExecute.
 */
package com.talsatra.dana.data.database.period.task;

import android.os.AsyncTask;

import com.talsatra.dana.data.database.AppDatabase;
import com.talsatra.dana.data.database.callback.Callback;
import com.talsatra.dana.data.database.entity.ApiResponse;
import com.talsatra.dana.data.database.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class LoadPeriodsTask extends AsyncTask<Void, Void, ApiResponse<List<MediaItem>>> {
    private AppDatabase database;
    private int index;
    private Callback<List<MediaItem>> callback;

    public LoadPeriodsTask(AppDatabase database,
                           int index,
                           Callback<List<MediaItem>> callback) {
        this.index = index;
        this.database = database;
        this.callback = callback;
    }

    private ApiResponse<List<MediaItem>> loadPeriods(AppDatabase database, int index) {
        ApiResponse<List<MediaItem>> response = new ApiResponse<>();
        try {
            // The index is passed to getCoursesByUser unchanged, and any exception from this query
            // falls to the catch block below.
            List<MediaItem> periods = database.downloadDao().getCoursesByUser(index);
            response.setData(periods);
            response.setSuccess(true);
            response.setMessage("لیست دوره های دانلود شده دریافت شد");
        } catch (Exception e) {
            e.printStackTrace();
            // A fresh empty list replaces the data on failure, so the callback gets no null data
            // from this path.
            response.setData(new ArrayList<>());
            response.setMessage(e.getMessage());
            response.setSuccess(false);
        }
        return response;
    }

    @Override
    protected ApiResponse<List<MediaItem>> doInBackground(Void... voids) {
        return loadPeriods(database, index);
    }

    @Override
    protected void onPostExecute(ApiResponse<List<MediaItem>> response) {
        callback.onResult(response);
    }
}
