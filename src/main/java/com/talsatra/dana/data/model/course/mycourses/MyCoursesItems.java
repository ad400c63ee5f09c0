/*
 * Gathers the user's course lists: in-progress courses, passed courses and a wish list decoded by
 * Gson, plus locally set downloaded media items and a current page code. Each list getter turns
 * null into a new empty list, so callers never get null, but nothing added through a getter is
 * kept. getType, getActiveCourses and getCourses alias getCurrentPage, getInProgressCourses and
 * getCompletedCourses.
 */
package com.talsatra.dana.data.model.course.mycourses;

import com.talsatra.dana.data.database.entity.MediaItem;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MyCoursesItems {

    /**
     * Codes for currentPage. setCurrentPage accepts any int, so nothing here restricts the page to
     * these values.
     */
    public static final class CurrentPage {

        public static final int ALL_COURSES = 1;

        public static final int IN_PROGRESS_COURSES = 2;

        public static final int COMPLETED_COURSES = 3;

        public static final int FAVORITE_COURSES = 4;

        public static final int DOWNLOADED_COURSES = 5;
    }

    public List<BaseCourses> getCompletedCourses() {
        return completedCourses == null ? new ArrayList<>() : completedCourses;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<MediaItem> getDownloadedCourses() {
        return downloadedCourses == null ? new ArrayList<>() : downloadedCourses;
    }

    public List<FavoriteCourses> getFavoriteCourses() {
        return favoriteCourses == null ? new ArrayList<>() : favoriteCourses;
    }

    public List<BaseCourses> getInProgressCourses() {
        return inProgressCourses == null ? new ArrayList<>() : inProgressCourses;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setDownloadedCourses(List<MediaItem> downloadedCourses) {
        this.downloadedCourses = downloadedCourses;
    }

    @SerializedName("InProgress")
    private List<BaseCourses> inProgressCourses;

    @SerializedName("Passed")
    private List<BaseCourses> completedCourses;

    @SerializedName("WishList")
    private List<FavoriteCourses> favoriteCourses;

    /**
     * This field has no SerializedName and is filled through setDownloadedCourses with MediaItem
     * database entities.
     */
    private List<MediaItem> downloadedCourses;

    private int currentPage;

    public int getType() {
        return getCurrentPage();
    }

    public List<BaseCourses> getActiveCourses() {
        return getInProgressCourses();
    }

    public List<BaseCourses> getCourses() {
        return getCompletedCourses();
    }
}
