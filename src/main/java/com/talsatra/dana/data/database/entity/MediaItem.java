/*
 * Mutable holder for one media content record, with a getter and a setter for every field and no
 * other logic; ContentTasks passes it to the period tasks it starts. Each setter only stores its
 * argument, so no range or null checks are applied, and fields that are never set stay 0 or null.
 */
package com.talsatra.dana.data.database.entity;

public class MediaItem {
  /**
   * contentId, lastModified and timestamp are long; every other numeric field is an int.
   */
  private long contentId;

  private int progress;

  /**
   * size is an int, so it can hold at most 2,147,483,647; a long value must be cast before it is
   * passed to setSize.
   */
  private int size;

  private String url;

  private String path;

  private int flags;

  private int status;

  private String mimeType;

  private long lastModified;

  private int type;

  private int duration;

  private String title;

  private int category;

  private long timestamp;

  private String name;

  private int position;

  /**
   * courseId is an int, the same type ContentTasks takes as the course id when loading contents.
   */
  private int courseId;

  private int index;

  public void setStatus(int status){
    this.status = status;
  }

  public void setFlags(int flags){
    this.flags = flags;
  }

  public void setContentId(long contentId){
    this.contentId = contentId;
  }

  public void setProgress(int progress){
    this.progress = progress;
  }

  public void setSize(int size){
    this.size = size;
  }

  public void setUrl(String url){
    this.url = url;
  }

  public void setLastModified(long lastModified){
    this.lastModified = lastModified;
  }

  public void setMimeType(String mimeType){
    this.mimeType = mimeType;
  }

  public void setCategory(int category){
    this.category = category;
  }

  public void setPosition(int position){
    this.position = position;
  }

  public int getType() {
    return type;
  }

  public int getIndex() {
    return index;
  }

  public String getName() {
    return name;
  }

  public int getCourseId() {
    return courseId;
  }

  public int getDuration() {
    return duration;
  }

  public String getPath() {
    return path;
  }

  public String getTitle() {
    return title;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public int getStatus() {
    return status;
  }

  public int getFlags() {
    return flags;
  }

  public long getContentId() {
    return contentId;
  }

  public int getProgress() {
    return progress;
  }

  public int getSize() {
    return size;
  }

  public String getUrl() {
    return url;
  }

  public long getLastModified() {
    return lastModified;
  }

  public String getMimeType() {
    return mimeType;
  }

  public int getCategory() {
    return category;
  }

  public int getPosition() {
    return position;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setCourseId(int courseId) {
    this.courseId = courseId;
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }
}
