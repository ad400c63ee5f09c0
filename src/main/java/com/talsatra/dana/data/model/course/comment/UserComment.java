/*
 * Outgoing Gson payload carrying a course id, integer rating, comment and package id under
 * CourseID, Rating, Comment and PackageId. It has setters but no getters.
 */
package com.talsatra.dana.data.model.course.comment;

import com.google.gson.annotations.SerializedName;

public class UserComment {

    public void setId(int id) {
        this.id = id;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    @SerializedName("CourseID")
    private int id;

    @SerializedName("Rating")
    private int score;

    @SerializedName("Comment")
    private String comment;

    @SerializedName("PackageId")
    private int packageId;

}
