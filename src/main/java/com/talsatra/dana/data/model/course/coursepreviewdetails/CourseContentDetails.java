/*
 * One content item within a course session, read by Gson from Title and Type.
 */
package com.talsatra.dana.data.model.course.coursepreviewdetails;

import com.google.gson.annotations.SerializedName;

public class CourseContentDetails {

    /**
     * Codes expected in type. getType returns the raw int, so an unlisted value passes through
     * unchanged.
     */
    public static final class CourseType {

        public static final int VIDEO = 1;

        public static final int EXAM = 2;

        public static final int FILE = 3;

        public static final int POINT = 4;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    @SerializedName("Title")
    private String name;

    @SerializedName("Type")
    private int type;
}
