/*
 * Gson model of a teacher profile. It carries both a ready-made Fullname and separate Name and
 * Family parts, plus image, rating and the GroupName key exposed as the category name.
 */
package com.talsatra.dana.data.model.home;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class TeacherProfileResult {

    @SerializedName("TeacherID")
    private int teacherId;
    @SerializedName("Fullname")
    private String fullName;
    @SerializedName("Name")
    private String name;
    @SerializedName("Family")
    private String lastName;
    @SerializedName("ImageURL")
    private String imageUrl;
    @SerializedName("Rating")
    private float rating;
    @SerializedName("GroupName")
    private String categoryName;

    public int getTeacherId() {
        return teacherId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLastName() {
        // A missing Family key returns an empty string, so joining the name and last name never
        // inserts the text null. getName has no such fallback and can return null.
        return lastName == null ? "" : lastName;
    }

    public String getName() {
        return name;
    }

    public float getRating() {
        return rating;
    }
}
