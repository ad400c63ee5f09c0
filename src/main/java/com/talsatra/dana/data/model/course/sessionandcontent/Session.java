/*
 * Models one course session from JSON, with counts for each content kind and its progress. Local
 * UI state, namely the expanded, passed and current flags, is kept alongside that data. Its
 * content list is filled by CourseContentAndSessionResult.getSessionsWithContents, and
 * isAllContentsPassed computes the pass state from that list.
 */
package com.talsatra.dana.data.model.course.sessionandcontent;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Session {
    @SerializedName("Name")
    private String name;
    @SerializedName("Session")
    private int session;
    @SerializedName("SessionID")
    private int sessionId;
    @SerializedName("CourseID")
    private int courseId;
    @SerializedName("Movie")
    private int movieCount;
    @SerializedName("Exam")
    private int examCount;
    @SerializedName("Files")
    private int fileCount;
    @SerializedName("Progress")
    private int progress;
    @SerializedName("Point")
    private int pointCount;
    @SerializedName("Exercise")
    private int exerciseCount;
    private boolean isExpanded;
    private boolean isPassed;
    private boolean isCurrentSession;
    /**
     * Null until setContents runs. getContents then returns an empty list in its place.
     */
    private List<Content> contents;

    public List<Content> getContents() {
        return contents == null ? new ArrayList<>() : contents;
    }

    public String getName() {
        return name;
    }

    public int getSession() {
        return session;
    }

    public int getSessionId() {
        return sessionId;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * An empty content list counts as all passed. The passed flag is only ever raised here, never
     * cleared, so it stays true even after the contents change.
     */
    public boolean isAllContentsPassed() {
        for (Content c : getContents()) {
            if (!c.isPassed() &&
                    c.getContentType() != Content.ContentType.EXERCISE &&
                    c.getContentType() != Content.ContentType.ARTICLE) {
                return false;
            }
        }
        setPassed(true);
        return isPassed;
    }

    public void setContents(List<Content> contents) {
        this.contents = contents;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public void setPassed(boolean passed) {
        isPassed = passed;
    }
}
