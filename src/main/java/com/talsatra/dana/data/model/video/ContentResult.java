/*
 * Carries one piece of course content and the user's result on it, both as parsed from JSON and as
 * sent back in a list by CourseServices.submitContents. Fields with @SerializedName use the
 * server's capitalized keys, while the others are matched by their Java names. The title and URL
 * getters never return null, so callers can use them without checks.
 */
package com.talsatra.dana.data.model.video;

import com.google.gson.annotations.SerializedName;

public class ContentResult {

    private boolean isIntro;

    @SerializedName("ContentID")
    private int contentId;

    private int courseId;

    @SerializedName("EnrolID")
    private int enrollId;

    @SerializedName("Session")
    private int session;

    @SerializedName("Score")
    private int score;

    @SerializedName("Passed")
    private boolean isPassed;

    @SerializedName("Type")
    private int type;

    private String title;
    private String url;

    private boolean isDownloaded;

    /**
     * No-argument constructor, used by Gson and by callers that fill fields through setters.
     */
    public ContentResult(){}

    public ContentResult(String title, String url, boolean isIntro, boolean isPassed) {
        this.title = title;
        this.url = url;
        this.isIntro = isIntro;
        this.isPassed = isPassed;
    }

    /**
     * Fills every field except courseId, which can only be set through setCourseId.
     */
    public ContentResult(String title, String url, boolean isIntro, boolean isPassed, int enrollId, int score, int session, int contentId, int type, boolean isDownloaded) {
        this.title = title;
        this.url = url;
        this.isDownloaded = isDownloaded;
        this.isIntro = isIntro;
        this.isPassed = isPassed;
        this.type = type;
        this.enrollId = enrollId;
        this.score = score;
        this.session = session;
        this.contentId = contentId;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getSession() {
        return session;
    }

    public String getTitle() {
        return (title == null ? "" : title);
    }

    public String getEncodedUrl() {
        // Only spaces are escaped: "a b.mp4" becomes "a%20b.mp4", and all other characters pass
        // through unchanged.
        return (url == null ? "" : url.replace(" ","%20"));
    }

    public boolean isIntro() {
        return isIntro;
    }

    public boolean isPassed() {
        return isPassed;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setEnrollId(int enrollId) {
        this.enrollId = enrollId;
    }

    public void setPassed(boolean passed) {
        isPassed = passed;
    }


    public void setScore(int score) {
        this.score = score;
    }

    public void setSession(int session) {
        this.session = session;
    }

    public void setType(int type) {
        this.type = type;
    }

}
