/*
 * Holds passed and total item counts for one content type, read by Gson. getCurrentCount and
 * getFileCount are aliases for the passed and total counts.
 */
package com.talsatra.dana.data.model.course.mycourses;

import com.google.gson.annotations.SerializedName;

public class ContentProgress {

    public int getPassedCount() {
        return passedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getType() {
        return type;
    }

    @SerializedName("PassedCount")
    private int passedCount;

    @SerializedName("TotalCount")
    private int totalCount;

    @SerializedName("Type")
    private int type;

    public int getCurrentCount() {
        return getPassedCount();
    }

    public int getFileCount() {
        return getTotalCount();
    }
}
