/*
 * One course or package in the user's course lists, decoded by Gson with progress, score, image,
 * status and per-type content progress entries. It is read-only. getTitle, getContentProgress and
 * getStatus forward to getName, getContentProgresses and getUserStatus.
 */
package com.talsatra.dana.data.model.course.mycourses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BaseCourses {

    /**
     * A missing ContentProgresses array gives a new empty list on each call, so changes made to it
     * are discarded.
     */
    public List<ContentProgress> getContentProgresses() {
        return contentProgresses == null ? new ArrayList<>() : contentProgresses;
    }

    public int getCourseCount() {
        return courseCount;
    }

    public int getEnrollId() {
        return enrollId;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public float getProgress() {
        return progress;
    }

    public float getScore() {
        return score;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public boolean isPackage() {
        return isPackage;
    }

    @SerializedName("Id")
    private int id;

    /**
     * The JSON key is spelled EnrolID with one l, so the annotation must keep that spelling for
     * this field to be filled.
     */
    @SerializedName("EnrolID")
    private int enrollId;

    @SerializedName("Name")
    private String name;

    @SerializedName("Progress")
    private float progress;

    @SerializedName("Score")
    private float score;

    @SerializedName("ImageURL")
    private String imageUrl;

    @SerializedName("IsPackage")
    private boolean isPackage;

    @SerializedName("CoursesCount")
    private int courseCount;

    @SerializedName("ContentProgresses")
    private List<ContentProgress> contentProgresses;

    @SerializedName("UserStatus")
    private int userStatus;

    public String getTitle() {
        return getName();
    }

    public List<ContentProgress> getContentProgress() {
        return getContentProgresses();
    }

    public int getStatus() {
        return getUserStatus();
    }
}
