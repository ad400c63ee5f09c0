/*
 * Gson model of a point linked to a session and a course by their ids. Only the Point text is
 * exposed through a getter.
 */
package com.talsatra.dana.data.model.point;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Point {

    @SerializedName("ID")
    private int id;
    @SerializedName("Point")
    private String point;
    @SerializedName("SessionID")
    private int sessionId;
    @SerializedName("CourseId")
    private int courseId;

    public String getPoint() {
        return point;
    }
}
