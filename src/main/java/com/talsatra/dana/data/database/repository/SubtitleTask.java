/*
 * Bundles a database, a course content id, a list of subtitle rows and two callbacks, all set up
 * through Builder, and offers save, load and delete, each of which starts one subtitle task with
 * execute. The database comes from AppDatabase.getInstance with the builder's context. save and
 * delete report through the done callback and load through the load callback, so one built object
 * can run all three for the same content id.
 */
package com.talsatra.dana.data.database.repository;

import android.content.Context;

import com.talsatra.dana.data.database.AppDatabase;
import com.talsatra.dana.data.database.callback.Callback;
import com.talsatra.dana.data.database.entity.SubtitleEntity;
import com.talsatra.dana.data.database.task.SubtitleDeleteTask;
import com.talsatra.dana.data.database.task.SubtitleFetchTask;
import com.talsatra.dana.data.database.task.SubtitleReplaceTask;
import com.talsatra.dana.data.model.subtitle.Subtitle;

import java.util.List;

public class SubtitleTask {
  private AppDatabase database;

  private Callback<Void> doneCallback;

  /**
   * Typed for Subtitle rather than SubtitleEntity, although the rows held for saving are
   * SubtitleEntity.
   */
  private Callback<List<Subtitle>> loadCallback;

  private List<SubtitleEntity> subtitles;

  private long courseContentId;

  /**
   * Fields are copied from the builder; any that were not set stay null, or 0 for courseContentId,
   * and are passed on to the tasks as they are.
   */
  private SubtitleTask(SubtitleTask.Builder builder) {
    this.database = builder.database;
    this.loadCallback = builder.loadCallback;
    this.doneCallback = builder.doneCallback;
    this.courseContentId = builder.courseContentId;
    this.subtitles = builder.subtitles;
  }

  /**
   * Passes whatever withSubtitles set, or null if it was never called.
   */
  public void save() {
    new SubtitleReplaceTask(this.database, this.subtitles, this.courseContentId, this.doneCallback).execute();
  }

  public void load(){
    new SubtitleFetchTask(this.database, this.courseContentId, this.loadCallback).execute();
  }

  public void delete(){
    new SubtitleDeleteTask(this.database, this.courseContentId, this.doneCallback).execute();
  }

  public static class Builder {
    private final AppDatabase database;

    private Callback<Void> doneCallback;

    private Callback<List<Subtitle>> loadCallback;

    private List<SubtitleEntity> subtitles;

    private long courseContentId;

    public Builder(Context context) {
      this.database = AppDatabase.getInstance(context);
    }

    public SubtitleTask.Builder withCourseContentId(long courseContentId) {
      this.courseContentId = courseContentId;
      return this;
    }

    public SubtitleTask.Builder withDoneCallback(Callback<Void> doneCallback) {
      this.doneCallback = doneCallback;
      return this;
    }

    public SubtitleTask.Builder withLoadCallback(Callback<List<Subtitle>> loadCallback) {
      this.loadCallback = loadCallback;
      return this;
    }

    public SubtitleTask.Builder withSubtitles(List<SubtitleEntity> subtitles) {
      this.subtitles = subtitles;
      return this;
    }

    public SubtitleTask build() {
      return new SubtitleTask(this);
    }
  }
}
