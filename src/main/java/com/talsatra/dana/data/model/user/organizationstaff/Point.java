/*
 * Element of the Points list: a title and an integer priority, both filled only by Gson.
 */
package com.talsatra.dana.data.model.user.organizationstaff;

import com.google.gson.annotations.SerializedName;

public class Point {
    @SerializedName("Title")
    private String title;
    @SerializedName("Priority")
    private int priority;
}
