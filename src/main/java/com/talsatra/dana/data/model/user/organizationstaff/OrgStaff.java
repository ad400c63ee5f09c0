/*
 * Holds a record that Gson builds from JSON. Each field is filled by reflection from the key named
 * in its @SerializedName, and the class only offers getters, so instances come from
 * deserialization.
 */
package com.talsatra.dana.data.model.user.organizationstaff;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrgStaff {

    @SerializedName("Title")
    private String title;
    @SerializedName("Description")
    private String description;
    @SerializedName("HelpDescription")
    private String helpDescription;
    @SerializedName("IntroImage")
    private String image;
    @SerializedName("IntroVideo")
    private String introVideo;
    @SerializedName("NotifDescription")
    private String notifDescription;
    /**
     * Filled from the "Points" array, with each element becoming a Point from this package.
     */
    @SerializedName("Points")
    private List<Point> points;
    /**
     * The JSON key must match this exact spelling; if the key is absent, the int stays at 0.
     */
    @SerializedName("CourseConentId")
    private int userCourseContentId;

    public String getDescription() {
        return description;
    }

    public String getHelpDescription() {
        return helpDescription;
    }

    public String getImage() {
        return image;
    }

    public String getIntroVideo() {
        return introVideo;
    }

    public String getNotifDescription() {
        return notifDescription;
    }

    public String getTitle() {
        return title;
    }

    public int getUserCourseContentId() {
        return userCourseContentId;
    }
}
