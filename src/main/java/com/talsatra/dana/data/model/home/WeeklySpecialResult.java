/*
 * Gson model of a weekly special item with price, free and package flags, rating, level and course
 * count. Unlike SpecialOfferResult, it accepts only ImageURL for the image, so an ImageUrl key is
 * not read.
 */
package com.talsatra.dana.data.model.home;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class WeeklySpecialResult {

    @SerializedName("Id")
    private int id;
    @SerializedName("Name")
    private String name;
    @SerializedName("ImageURL")
    private String imageUrl;
    @SerializedName("GroupName")
    private String groupName;
    @SerializedName("Price")
    private int price;
    /**
     * False when IsFree is absent. It is stored apart from price, so the two are read
     * independently.
     */
    @SerializedName("IsFree")
    private boolean free;
    @SerializedName("IsPackage")
    private boolean isPackage;
    @SerializedName("Rating")
    private float score;
    @SerializedName("Level")
    private int level;
    /**
     * The key here is CourseCount, not the CoursesCount that PackageResult uses.
     */
    @SerializedName("CourseCount")
    private int courseCount;

    public int getCourseCount() {
        return courseCount;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public float getScore() {
        return score;
    }

    public boolean isFree() {
        return free;
    }

    public boolean isPackage() {
        return isPackage;
    }
}
