/*
 * A wish-listed course or package as Gson decodes it, with category, course count, level, price
 * and rating. It is read-only. getTitle, getCategory, getCost and getScore forward to getName,
 * getCategoryName, getPrice and getRating.
 */
package com.talsatra.dana.data.model.course.mycourses;

import com.google.gson.annotations.SerializedName;

public class FavoriteCourses {

    public String getCategoryName() {
        return categoryName;
    }

    public int getCourseCount() {
        return courseCount;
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

    public float getRating() {
        return rating;
    }

    public boolean isPackage() {
        return isPackage;
    }

    /**
     * Filled from the GroupName key, so the category returned is the server's group name.
     */
    @SerializedName("GroupName")
    private String categoryName;

    @SerializedName("CoursesCount")
    private int courseCount;

    @SerializedName("Id")
    private int id;

    @SerializedName("ImageURL")
    private String imageUrl;

    @SerializedName("IsPackage")
    private boolean isPackage;

    @SerializedName("Level")
    private int level;

    @SerializedName("Name")
    private String name;

    /**
     * Price is an int, so a fractional price in the JSON fails to parse rather than being rounded.
     */
    @SerializedName("Price")
    private int price;

    @SerializedName("Rating")
    private float rating;

    public String getTitle() {
        return getName();
    }

    public String getCategory() {
        return getCategoryName();
    }

    public int getCost() {
        return getPrice();
    }

    public float getScore() {
        return getRating();
    }
}
