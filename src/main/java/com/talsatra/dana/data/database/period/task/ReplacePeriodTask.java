/*
 * Writes a MediaItem into the download table off the main thread, replacing a row that matches on
 * position, duration, size and type. replacePeriod looks up the row, deletes it if found, then
 * inserts the item. The resulting ApiResponse reaches the callback through onPostExecute on the
 * main thread.
 */
package com.talsatra.dana.data.database.period.task;

import android.os.AsyncTask;

import com.talsatra.dana.data.database.AppDatabase;
import com.talsatra.dana.data.database.callback.Callback;
import com.talsatra.dana.data.database.entity.ApiResponse;
import com.talsatra.dana.data.database.entity.MediaItem;

public class ReplacePeriodTask extends AsyncTask<Void, Void, ApiResponse<MediaItem>> {
    private AppDatabase database;
    private MediaItem period;
    private Callback<MediaItem> callback;

    public ReplacePeriodTask(AppDatabase database,
                             MediaItem period,
                             Callback<MediaItem> callback) {
        this.period = period;
        this.database = database;
        this.callback = callback;
    }

    private ApiResponse<MediaItem> replacePeriod(AppDatabase database, MediaItem item) {
        ApiResponse<MediaItem> response = new ApiResponse<>();
        try {
            // Remove any existing entry with the same keys before inserting the new one
            if (database.downloadDao().findIdByContent(item.getPosition(), item.getDuration(), item.getSize(), item.getType()) > 0) {
                database.downloadDao().deleteContent(item.getPosition(), item.getDuration(), item.getSize(), item.getType());
            }
            long id = database.downloadDao().insert(item);
            // The row id returned by insert is written back into the same item object, so the
            // callback receives it carrying its stored key.
            item.setContentId(id);
            response.setData(item);
            response.setSuccess(true);
            response.setMessage("اطلاعات جدید با موفقیت ثبت شد");
        } catch (Exception e) {
            e.printStackTrace();
            response.setSuccess(false);
            response.setMessage(e.getMessage());
            // On failure the caller gets back the same item object it passed in, alongside the
            // exception's message.
            response.setData(item);
        }
        return response;
    }

    @Override
    protected ApiResponse<MediaItem> doInBackground(Void... voids) {
        return replacePeriod(database,period);
    }

    @Override
    protected void onPostExecute(ApiResponse<MediaItem> response) {
        callback.onResult(response);
    }
}
