/*
 * Loads the stored subtitles of one enrolment id on a background thread and converts each database
 * entity into a Subtitle model. It then delivers the wrapped list to the callback on the UI
 * thread. Data flows from doInBackground to fetchSubtitles, then to the DAO query and toSubtitles,
 * and onPostExecute passes the response on unchanged.
 */
package com.talsatra.dana.data.database.task;

import android.os.AsyncTask;

import com.talsatra.dana.data.database.AppDatabase;
import com.talsatra.dana.data.database.callback.Callback;
import com.talsatra.dana.data.database.entity.ApiResponse;
import com.talsatra.dana.data.database.entity.SubtitleEntity;
import com.talsatra.dana.data.model.subtitle.Subtitle;

import java.util.ArrayList;
import java.util.List;

public class SubtitleFetchTask extends AsyncTask<Void, Void, ApiResponse<List<Subtitle>>> {
    private AppDatabase database;
    private long enrolId;
    private Callback<List<Subtitle>> callback;

    public SubtitleFetchTask(AppDatabase database,
                             long enrolId,
                             Callback<List<Subtitle>> callback) {
        this.database = database;
        this.enrolId = enrolId;
        this.callback = callback;
    }

    /**
     * Copies the name, language and path one entity at a time and keeps the input order, so two
     * entities give two Subtitle objects in the same positions. A null element would throw, and
     * fetchSubtitles catches that and reports failure.
     */
    private List<Subtitle> toSubtitles(List<SubtitleEntity> subtitles) {
        List<Subtitle> result = new ArrayList<>();
        for (SubtitleEntity subtitleEntity : subtitles) {
            Subtitle subtitle = new Subtitle();
            subtitle.setName(subtitleEntity.getName());
            // A stored subtitle is played from its local file, so the model's URL is the path.
            subtitle.setLang(subtitleEntity.getLang());
            subtitle.setUrl(subtitleEntity.getPath());

            result.add(subtitle);
        }
        return result;
    }

    private ApiResponse<List<Subtitle>> fetchSubtitles() {
        ApiResponse<List<Subtitle>> apiResponse = new ApiResponse<>();
        try {
            List<SubtitleEntity> subtitles = database.subtitleDao().getSubtitles(enrolId);
            // A null query result is treated as having no subtitles: the response reports success
            // with an empty list. Callers can then iterate the data on this path without a null
            // check.
            if (subtitles == null) {
                apiResponse.setData(new ArrayList<>());
                apiResponse.setSuccess(true);
                return apiResponse;
            }
            apiResponse.setData(toSubtitles(subtitles));
            apiResponse.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();

            // On failure the data is null, unlike the empty list above, so callers must check
            // success before touching the data.
            apiResponse.setData(null);
            apiResponse.setMessage(e.getMessage());
            apiResponse.setSuccess(false);
        }
        return apiResponse;
    }

    @Override
    protected ApiResponse<List<Subtitle>> doInBackground(Void... voids) {
        return fetchSubtitles();
    }

    @Override
    protected void onPostExecute(ApiResponse<List<Subtitle>> apiResponse) {
        this.callback.onResult(apiResponse);
    }
}
