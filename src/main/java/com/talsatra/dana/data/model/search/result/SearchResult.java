/*
 * Holds one search response split into four lists: teachers, institutions, single courses and
 * packages. Gson fills them from the keys named on each field. Every getter swaps a missing list
 * for a new empty ArrayList, so callers can iterate without a null check.
 */
package com.talsatra.dana.data.model.search.result;

import com.talsatra.dana.data.model.home.InstitutionsResult;
import com.talsatra.dana.data.model.home.TeacherProfileResult;
import com.talsatra.dana.data.model.home.WeeklySpecialResult;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchResult {
    @SerializedName("Teachers")
    private List<TeacherProfileResult> teachers;

    /**
     * Gson matches this exact spelling, "Institues", so changing it changes which JSON key fills
     * the field.
     */
    @SerializedName("Institues")
    private List<InstitutionsResult> institutions;

    @SerializedName("Courses")
    private List<WeeklySpecialResult> singleCourses;

    @SerializedName("Packages")
    private List<WeeklySpecialResult> specialCourses;

    /**
     * The empty list is created fresh on each call and not stored, so anything added to it is lost
     * and a later call returns another new list.
     */
    public List<InstitutionsResult> getInstitutions() {
        return institutions == null ? new ArrayList<InstitutionsResult>() : institutions;
    }

    public List<WeeklySpecialResult> getSingleCourses() {
        return singleCourses == null ? new ArrayList<WeeklySpecialResult>() : singleCourses;
    }

    public List<WeeklySpecialResult> getSpecialCourses() {
        return specialCourses == null ? new ArrayList<WeeklySpecialResult>() : specialCourses;
    }

    public List<TeacherProfileResult> getTeachers() {
        return teachers == null ? new ArrayList<TeacherProfileResult>() : teachers;
    }

    /**
     * Integer codes for the kind of a search, from ALL at 0 through INSTITUTE at 4. Nothing in
     * this class reads them.
     */
    public static final class SearchResultType {
        public static final int ALL = 0;
        public static final int COURSE = 1;
        public static final int PACKAGE = 2;
        public static final int TEACHER = 3;
        public static final int INSTITUTE = 4;
    }
}
