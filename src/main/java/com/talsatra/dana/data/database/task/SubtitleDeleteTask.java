/*
 * Asks the subtitle DAO to delete the subtitles stored for one enrolment id, and reports the
 * outcome through a callback. The constructor only stores the database, id and callback. execute()
 * then runs deleteSubtitles on a background thread, and onPostExecute hands the response to the
 * callback on the UI thread.
 */
package com.talsatra.dana.data.database.task;

import android.os.AsyncTask;
import android.util.Log;

import com.talsatra.dana.data.database.AppDatabase;
import com.talsatra.dana.data.database.callback.Callback;
import com.talsatra.dana.data.database.entity.ApiResponse;

public class SubtitleDeleteTask extends AsyncTask<Void, Void, ApiResponse<Void>> {
    private long enrolId;
    private AppDatabase database;
    private Callback<Void> callback;

    public SubtitleDeleteTask(AppDatabase database,
                              long enrolId,
                              Callback<Void> callback) {
        this.enrolId = enrolId;
        this.database = database;
        this.callback = callback;
    }

    /**
     * An exception from the DAO is caught here, including the one a null database would cause. The
     * callback then gets a response with success false and the exception message, instead of the
     * task failing.
     */
    private ApiResponse<Void> deleteSubtitles() {
        ApiResponse<Void> apiResponse = new ApiResponse<>();
        try {
            int delete = database.subtitleDao().deleteSubtitles(enrolId);
            Log.d("DATABASE_TAG", delete + " rows effected");
            apiResponse.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();

            apiResponse.setSuccess(false);
            apiResponse.setMessage(e.getMessage());
        }
        return apiResponse;
    }

    @Override
    protected ApiResponse<Void> doInBackground(Void... voids) {
        return deleteSubtitles();
    }

    @Override
    protected void onPostExecute(ApiResponse<Void> apiResponse) {
        this.callback.onResult(apiResponse);
    }
}
