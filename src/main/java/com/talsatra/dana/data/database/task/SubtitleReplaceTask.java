/*
 * Replaces the stored subtitles of one enrolment id with a new list on a background thread, and
 * reports success or failure to the callback on the UI thread. The old rows are queried first and
 * deleted only when some exist. Then the entities given to the constructor are inserted.
 */
package com.talsatra.dana.data.database.task;

import android.os.AsyncTask;

import com.talsatra.dana.data.database.AppDatabase;
import com.talsatra.dana.data.database.callback.Callback;
import com.talsatra.dana.data.database.entity.ApiResponse;
import com.talsatra.dana.data.database.entity.SubtitleEntity;

import java.util.List;

public class SubtitleReplaceTask extends AsyncTask<Void, Void, ApiResponse<Void>> {
    private List<SubtitleEntity> subtitles;
    private long enrolId;
    private AppDatabase database;
    private Callback<Void> callback;

    public SubtitleReplaceTask(AppDatabase database,
                               List<SubtitleEntity> subtitles,
                               long enrolId,
                               Callback<Void> callback) {
        this.subtitles = subtitles;
        this.enrolId = enrolId;
        this.database = database;
        this.callback = callback;
    }

    private ApiResponse<Void> replaceSubtitles() {
        ApiResponse<Void> apiResponse = new ApiResponse<>();
        try {
            // This local list shadows the field. The insert below must therefore use
            // this.subtitles to store the new entities rather than the rows just read.
            List<SubtitleEntity> subtitles = database.subtitleDao().getSubtitles(enrolId);
            // When the query returns null or an empty list, there is nothing to remove, so the
            // delete call is skipped.
            if (subtitles != null && subtitles.size() > 0) {
                database.subtitleDao().deleteSubtitles(enrolId);
            }
            database.subtitleDao().insertSubtitles(this.subtitles);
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
        return replaceSubtitles();
    }

    @Override
    protected void onPostExecute(ApiResponse<Void> apiResponse) {
        this.callback.onResult(apiResponse);
    }
}
