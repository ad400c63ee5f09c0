/*
 * Builds the JSON request body for a course search, where Gson writes each field under its
 * annotated key. Callers fill it only through setters, and nothing here reads the values back.
 * Unset Integer fields stay null, and default Gson leaves null fields out of the output unless it
 * is set to serialize nulls. CourseType supplies ready-made lists of course-type codes for
 * setCourseType.
 */
package com.talsatra.dana.data.model.course.search;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SearchParameter {
    @SerializedName("GroupId")
    private Integer groupId;
    @SerializedName("userGroupCourseAccessCategory")
    private Integer userGroupCourseAccessCategory;
    /**
     * Skip and Take page through the results: for example, skip 20 with take 10 asks for the third
     * page of ten.
     */
    @SerializedName("Skip")
    private Integer skip;
    @SerializedName("Take")
    private Integer take;
    @SerializedName("OrderBy")
    private Integer orderBy;
    /**
     * Sent as a list, so one request can carry several codes at once, as CourseType.BOTH does.
     */
    @SerializedName("CourseTypes")
    private List<Integer> courseType;
    @SerializedName("CourseLengths")
    private List<Integer> courseLength;
    @SerializedName("MinPrice")
    private Integer minPrice;
    @SerializedName("MaxPrice")
    private Integer maxPrice;
    @SerializedName("MinRate")
    private Integer minRate;
    @SerializedName("TeacherId")
    private Integer teacherId;
    /**
     * The JSON key is spelled exactly as the server side expects it here, so renaming it would
     * change the request.
     */
    @SerializedName("InstitueId")
    private Integer instituteId;

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public void setUserGroupCourseAccessCategory(Integer userGroupCourseAccessCategory) {
        this.userGroupCourseAccessCategory = userGroupCourseAccessCategory;
    }

    public void setSkip(Integer skip) {
        this.skip = skip;
    }

    public void setTake(Integer take) {
        this.take = take;
    }

    public void setOrderBy(Integer orderBy) {
        this.orderBy = orderBy;
    }

    /**
     * The list is stored by reference, so passing a CourseType constant makes this request share
     * that same list object.
     */
    public void setCourseType(List<Integer> courseType) {
        this.courseType = courseType;
    }

    public void setCourseLength(List<Integer> courseLength) {
        this.courseLength = courseLength;
    }

    public void setMinPrice(Integer minPrice) {
        this.minPrice = minPrice;
    }

    public void setMaxPrice(Integer maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMinRate(Integer minRate) {
        this.minRate = minRate;
    }

    public void setTeacherId(Integer teacherId) {
        this.teacherId = teacherId;
    }

    public void setInstituteId(Integer instituteId) {
        this.instituteId = instituteId;
    }

    /**
     * BOTH sends codes 0 and 1, CATEGORY sends 1, and SINGLE_COURSE sends 0. Each constant is a
     * mutable ArrayList shared by every caller, so changing one changes it for all later searches.
     */
    public static final class CourseType {
        public static final List<Integer> BOTH;
        public static final List<Integer> CATEGORY;
        public static final List<Integer> SINGLE_COURSE;
        static {
            BOTH = new ArrayList<>(Arrays.asList(0, 1));
            CATEGORY = new ArrayList<>(Collections.singletonList(1));
            SINGLE_COURSE = new ArrayList<>(Collections.singletonList(0));
        }
    }
}
