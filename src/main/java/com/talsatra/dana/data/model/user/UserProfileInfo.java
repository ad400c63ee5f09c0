/*
 * Holds the profile summary that Gson fills: counts of courses and certificates, a picture, the
 * name, phone and email, and a month-by-month learning chart.
 */
package com.talsatra.dana.data.model.user;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserProfileInfo {

    @SerializedName("UserID")
    private int userId;

    @SerializedName("CoursesCount")
    private int courseCount;

    @SerializedName("CertificateCount")
    private int certificateCount;

    @SerializedName("Picture")
    private String userImage;

    @SerializedName("FirstName")
    private String firstName;

    @SerializedName("LastName")
    private String lastName;

    @SerializedName("CellPhone")
    private String phoneNumber;

    @SerializedName("Email")
    private String email;

    /**
     * Each element is one month's UserChartInfo, read from the LearnDurationMonths key.
     */
    @SerializedName("LearnDurationMonths")
    private List<UserChartInfo> chartInfos;

    public int getCertificateCount() {
        return certificateCount;
    }

    /**
     * A missing list becomes a new empty ArrayList on each call and is not stored, so items added
     * to it are lost.
     */
    public List<UserChartInfo> getChartInfos() {
        return chartInfos == null ? new ArrayList<UserChartInfo>() : chartInfos;
    }

    public int getCourseCount() {
        return courseCount;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUserImage() {
        return userImage;
    }

    /**
     * Alias for getChartInfos, with the same empty-list fallback.
     */
    public List<UserChartInfo> getChartInfoList() {
        return getChartInfos();
    }
}
