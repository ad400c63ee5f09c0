/*
 * A course session decoded by Gson from Name and Content. It also has an expanded flag that is set
 * through setExpanded and starts false.
 */
package com.talsatra.dana.data.model.course.coursepreviewdetails;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CourseSessionsDetails {

    /**
     * A missing Content array yields a new empty list on each call, and edits to that list are not
     * kept.
     */
    public List<CourseContentDetails> getContents() {
        return contents == null ? new ArrayList<>() : contents;
    }

    public String getName() {
        return name;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    @SerializedName("Content")
    private List<CourseContentDetails> contents;

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    private boolean isExpanded;

    @SerializedName("Name")
    private String name;

}
