/*
 * Mutable row of subtitle_tbl: one subtitle of a course content, with its path, name and language.
 * SubtitleDaoImpl maps it field by field, and lists of it are passed to
 * SubtitleTask.Builder.withSubtitles.
 */
package com.talsatra.dana.data.database.entity;

public class SubtitleEntity {
  /**
   * Groups subtitles; the DAO reads and deletes every row that shares this value in a single call.
   */
  private long courseContentId;

  private long id;

  private String path;

  private String name;

  private String lang;

  public long getCourseContentId() {
    return courseContentId;
  }

  public long getId() {
    return id;
  }

  public String getPath() {
    return path;
  }

  public String getName() {
    return name;
  }

  public String getLang() {
    return lang;
  }

  public void setCourseContentId(long courseContentId) {
    this.courseContentId = courseContentId;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setLang(String lang) {
    this.lang = lang;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPath(String path) {
    this.path = path;
  }

}
