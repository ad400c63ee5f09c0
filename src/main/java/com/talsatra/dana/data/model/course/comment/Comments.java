/*
 * Combines a course's comment list with the course's overall rating and the current user's own
 * comment, rate, image and time. The class has no Gson annotations and is filled through setters.
 * Several alias setters forward to the primary setters, so callers using either name write the
 * same field.
 */
package com.talsatra.dana.data.model.course.comment;

import java.util.ArrayList;
import java.util.List;

public class Comments {

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * A null list becomes a new empty ArrayList on each call, so callers can iterate without a
     * null check. Adding to that returned list stores nothing in this object.
     */
    public List<Comment> getComments() {
        return comments == null ? new ArrayList<>() : comments;
    }

    public float getCourseRate() {
        return courseRate;
    }

    public String getTime() {
        return time;
    }

    public String getUserComment() {
        return userComment;
    }

    public String getUserCommentDate() {
        return userCommentDate;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public float getUserRate() {
        return userRate;
    }

    public String getUsername() {
        return username;
    }

    private int commentCount;

    private List<Comment> comments;

    private float courseRate;

    private String time;

    private String userComment;

    private String userCommentDate;

    private String userImageUrl;

    private float userRate;

    private String username;

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void setCourseRate(float courseRate) {
        this.courseRate = courseRate;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUserComment(String userComment) {
        this.userComment = userComment;
    }

    public void setUserCommentDate(String userCommentDate) {
        this.userCommentDate = userCommentDate;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public void setUserRate(float userRate) {
        this.userRate = userRate;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Differs from setUsername only in capitalisation, and both write username.
     */
    public void setUserName(String userName) {
        setUsername(userName);
    }

    /**
     * Writes time, which getTime reads back.
     */
    public void setUserCommentTime(String time) {
        setTime(time);
    }

    /**
     * Writes courseRate, not userRate, so the value comes back through getCourseRate.
     */
    public void setRating(float rating) {
        setCourseRate(rating);
    }

    /**
     * Stores the count in commentCount, so getCommentCount returns a rating count set here.
     */
    public void setRatingCount(int ratingCount) {
        setCommentCount(ratingCount);
    }
}
