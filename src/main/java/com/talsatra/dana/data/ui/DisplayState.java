/*
 * Mutable holder for a page number, x and y offsets, a title and a selected flag. Setters store
 * values as given without checks, and a new instance starts at page 0, zero offsets, a null title
 * and unselected.
 */
package com.talsatra.dana.data.ui;

public class DisplayState {

  private int page;
  private int offsetX;
  private int offsetY;
  private String title;
  private boolean selected;

  public int getOffsetX() {
    return offsetX;
  }

  public void setOffsetX(int offsetX) {
    this.offsetX = offsetX;
  }

  public int getPage() {
    return page;
  }

  public void setPage(int page) {
    this.page = page;
  }

  public int getOffsetY() {
    return offsetY;
  }

  public void setOffsetY(int offsetY) {
    this.offsetY = offsetY;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }
}
