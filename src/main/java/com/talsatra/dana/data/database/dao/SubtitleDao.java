/*
 * Declares subtitle storage operations keyed by a course content id: bulk insert, read and delete.
 */
package com.talsatra.dana.data.database.dao;

import com.talsatra.dana.data.database.entity.SubtitleEntity;

import java.util.List;

public interface SubtitleDao {
  void insertSubtitles(List<SubtitleEntity> subtitles);

  List<SubtitleEntity> getSubtitles(long courseContentId);

  int deleteSubtitles(long courseContentId);
}
