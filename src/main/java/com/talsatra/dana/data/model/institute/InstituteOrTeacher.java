/*
 * One Gson model serves both institutes and teachers. The image comes from ImageURL or, when only
 * LogoUrl is present, from LogoUrl, and keys such as Family may be absent.
 */
package com.talsatra.dana.data.model.institute;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class InstituteOrTeacher {

    @SerializedName(value = "ImageURL" , alternate = "LogoUrl")
    private String imageUrl;
    @SerializedName("Name")
    private String name;
    @SerializedName("Family")
    private String family;
    @SerializedName("Rating")
    private float rate;
    @SerializedName("CoursesCount")
    private int courseCount;
    @SerializedName("Title")
    private String title;
    /**
     * Filled from the Introduction key and exposed as getDescription.
     */
    @SerializedName("Introduction")
    private String description;
    /**
     * Filled from the StudentsCount key and exposed as getUserCount.
     */
    @SerializedName("StudentsCount")
    private int userCount;

    public int getCourseCount() {
        return courseCount;
    }

    public String getDescription() {
        return description;
    }

    public String getFamily() {
        // Returns an empty string instead of null when Family is missing, so a name and family can
        // be joined without a null check.
        return family == null ? "" : family;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public float getRate() {
        return rate;
    }

    public String getTitle() {
        return title;
    }

    public int getUserCount() {
        return userCount;
    }
}
