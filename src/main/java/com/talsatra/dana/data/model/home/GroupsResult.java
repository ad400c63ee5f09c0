/*
 * Gson model of a course group that maps PascalCase JSON keys onto fields. SubGroups holds nested
 * GroupsResult objects, so one response can describe a tree of any depth.
 */
package com.talsatra.dana.data.model.home;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class GroupsResult {

    @SerializedName("GroupID")
    private int id;
    @SerializedName("Name")
    private String name;
    @SerializedName("Image")
    private String icon;
    /**
     * The BackgroundImage key lands in imageUrl and the Image key lands in icon, so field names
     * and keys do not match here.
     */
    @SerializedName("BackgroundImage")
    private String imageUrl;
    @SerializedName("SpecialImage")
    private String specialImage;
    @SerializedName("ParentID")
    private int parentId;
    @SerializedName("Description")
    private String description;
    @SerializedName("NumOfCourse")
    private int courseCount;
    @SerializedName("SubGroups")
    private List<GroupsResult> subGroups;

    public int getCourseCount() {
        return courseCount;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getSpecialImage() {
        return specialImage;
    }

    public List<GroupsResult> getSubGroups() {
        // Null when the JSON has no SubGroups key, so a walk over the tree must check for null at
        // each level.
        return subGroups;
    }
}
