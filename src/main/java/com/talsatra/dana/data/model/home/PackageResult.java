/*
 * Gson model of a course package whose counts, price, rating and level are read from JSON and
 * exposed through getters.
 */
package com.talsatra.dana.data.model.home;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class PackageResult {

    @SerializedName("Id")
    private int id;
    @SerializedName("Name")
    private String name;
    @SerializedName("CoursesCount")
    private int courseCount;
    /**
     * Gson reads either ImageURL or ImageUrl into this field and writes it back out as ImageURL.
     */
    @SerializedName(value = "ImageURL" , alternate = "ImageUrl")
    private String imageUrl;
    /**
     * The GroupName key is exposed through getCategoryName.
     */
    @SerializedName("GroupName")
    private String categoryName;
    @SerializedName("Price")
    private int price;
    @SerializedName("Rating")
    private float rating;
    /**
     * Filled from the HardshipLevel key and returned by getLevel.
     */
    @SerializedName("HardshipLevel")
    private int level;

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
}
