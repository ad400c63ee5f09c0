/*
 * Thin entry point for media content storage: each method builds one period task from the given
 * AppDatabase, its arguments and the callback, then calls execute on it. The class keeps no state
 * between calls. Every method returns void, so any result reaches the caller through the callback
 * handed to the task.
 */
package com.talsatra.dana.data.database.repository;

import com.talsatra.dana.data.database.AppDatabase;
import com.talsatra.dana.data.database.callback.Callback;
import com.talsatra.dana.data.database.entity.MediaItem;
import com.talsatra.dana.data.database.period.task.DeletePeriodByKeyTask;
import com.talsatra.dana.data.database.period.task.DeletePeriodByRangeTask;
import com.talsatra.dana.data.database.period.task.LoadPeriodsInRangeTask;
import com.talsatra.dana.data.database.period.task.LoadPeriodsTask;
import com.talsatra.dana.data.database.period.task.ReplacePeriodTask;

import java.util.List;

public class ContentTasks {
    public void saveContent(AppDatabase appDatabase, MediaItem content, Callback<MediaItem> callback) {
        new ReplacePeriodTask(appDatabase, content, callback).execute();
    }

    /**
     * The task receives periodId before contentId, the reverse of this method's parameter order.
     */
    public void deleteContent(AppDatabase appDatabase, int contentId, long periodId, Callback<Void> callback) {
        new DeletePeriodByKeyTask(appDatabase, periodId, contentId, callback).execute();
    }

    /**
     * flag is passed to DeletePeriodByRangeTask ahead of contentId.
     */
    public void updateContent(AppDatabase appDatabase, int contentId, int flag, Callback<Void> callback) {
        new DeletePeriodByRangeTask(appDatabase, flag, contentId, callback).execute();
    }

    public void loadContents(AppDatabase appDatabase, int courseId, Callback<List<MediaItem>> callback) {
        new LoadPeriodsTask(appDatabase, courseId, callback).execute();
    }

    public void loadContentsRange(AppDatabase appDatabase, int courseId, int status, Callback<List<MediaItem>> callback) {
        new LoadPeriodsInRangeTask(appDatabase, courseId, status, callback).execute();
    }
}
