/*
 * Read-only record that Gson fills from the CourseName, EnrolID and ImageURL keys. The class has
 * no setters, so these values come only from parsing.
 */
package com.talsatra.dana.data.model.certificate;

import com.google.gson.annotations.SerializedName;

public class Certificate {

    @SerializedName("CourseName")
    private String courseName;

    @SerializedName("EnrolID")
    private int enrollId;

    @SerializedName("ImageURL")
    private String imageUrl;

    public String getCourseName() {
        return courseName;
    }

    public int getEnrollId() {
        return enrollId;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
