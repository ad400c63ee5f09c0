/*
 * Models one item of course content read from JSON, such as a video or an exam, together with the
 * user's progress on it. The download and current-content flags have no annotation, so Gson maps
 * them by field name. In practice they stay at false unless the client sets them or the JSON
 * happens to use those names. CourseContentAndSessionResult groups these items into sessions by
 * their session number and searches them by pass state and userContentId.
 */
package com.talsatra.dana.data.model.course.sessionandcontent;

import com.google.gson.annotations.SerializedName;

public class Content {
    @SerializedName("ID")
    private int id;
    @SerializedName("Title")
    private String name;
    @SerializedName("ContentID")
    private int contentId;
    @SerializedName("CourseID")
    private int courseId;
    @SerializedName("Session")
    private int session;
    @SerializedName("IsDownloadable")
    private boolean isDownloadable;
    /**
     * Read from "VideoDuration" and returned by getLength.
     */
    @SerializedName("VideoDuration")
    private int length;
    @SerializedName("Type")
    private int contentType;
    @SerializedName("EnrolID")
    private int enrollId;
    @SerializedName("Passed")
    private boolean isPassed;
    @SerializedName("Score")
    private int score;
    @SerializedName("MinScore")
    private int minScore;
    @SerializedName("URL")
    private String url;
    /**
     * Read from the "CourseConentID" key. This is the id that findContentIndexByUserContentId
     * matches against.
     */
    @SerializedName("CourseConentID")
    private int userContentId;
    /**
     * Has a getter but no setter here, so only the JSON can change it from false.
     */
    private boolean isCurrentContent;
    private boolean isDownloaded;
    private boolean isDownloading;

    public int getContentId() {
        return contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getEnrollId() {
        return enrollId;
    }

    public int getLength() {
        return length;
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    public int getSession() {
        return session;
    }

    public String getUrl() {
        // A null URL becomes "". Only spaces are encoded, so "a b.mp4" gives "a%20b.mp4" and any
        // other character passes through unchanged.
        return url == null ? "" : url.replace(" ", "%20");
    }

    public int getUserContentId() {
        return userContentId;
    }

    public boolean isCurrentContent() {
        return isCurrentContent;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public boolean isPassed() {
        return isPassed;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public void setPassed(boolean passed) {
        isPassed = passed;
    }

    /**
     * These are the codes returned by getContentType. The pass checks treat EXERCISE and ARTICLE
     * as never blocking progress.
     */
    public static final class ContentType {
        public static final int VIDEO = 1;
        public static final int EXAM = 2;
        public static final int ARTICLE = 3;
        public static final int POINT = 4;
        public static final int EXERCISE = 5;
    }
}
