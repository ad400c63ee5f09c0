/*
 * Reads the media items the DAO returns for a start/end pair off the main thread and delivers them
 * through a callback. doInBackground forwards rangeStart and rangeEnd to loadPeriodsInRange, which
 * builds an ApiResponse holding the list, a success flag and a message. onPostExecute then passes
 * that response to the callback on the main thread.
 */
package com.talsatra.dana.data.database.period.task;

import android.os.AsyncTask;

import com.talsatra.dana.data.database.AppDatabase;
import com.talsatra.dana.data.database.callback.Callback;
import com.talsatra.dana.data.database.entity.ApiResponse;
import com.talsatra.dana.data.database.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class LoadPeriodsInRangeTask extends AsyncTask<Void, Void, ApiResponse<List<MediaItem>>> {
    private AppDatabase database;
    private int rangeEnd, rangeStart;
    private Callback<List<MediaItem>> callback;

    public LoadPeriodsInRangeTask(AppDatabase database,
                                  int range_start,
                                  int range_end,
                                  Callback<List<MediaItem>> callback) {
        this.rangeStart = range_start;
        this.rangeEnd = range_end;
        this.database = database;
        this.callback = callback;
    }

    private ApiResponse<List<MediaItem>> loadPeriodsInRange(AppDatabase database,
                                                            int range_start,
                                                            int range_end) {
        ApiResponse<List<MediaItem>> response = new ApiResponse<>();
        try {
            // The DAO receives the end value first and the start value second, so any change to
            // getContentsByCourse's parameter order must be matched here.
            List<MediaItem> periods = database.downloadDao().getContentsByCourse(range_end,range_start);
            // On success the list is stored exactly as the DAO returned it, without copying or
            // filtering.
            response.setData(periods);
            response.setSuccess(true);
            response.setMessage("فایل های دانلود شده بازیابی شد");
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, data is an empty list rather than null, so callers can iterate the
            // result without a null check. The message is the exception's own and may itself be
            // null.
            response.setData(new ArrayList<>());
            response.setMessage(e.getMessage());
            response.setSuccess(false);
        }
        return response;
    }

    @Override
    protected ApiResponse<List<MediaItem>> doInBackground(Void... voids) {
        return loadPeriodsInRange(database, rangeStart, rangeEnd);
    }

    @Override
    protected void onPostExecute(ApiResponse<List<MediaItem>> response) {
        callback.onResult(response);
    }
}
