/*
 * Collects search criteria: lists of course-type and study-time codes, plus optional max price,
 * min price and score. The list getters substitute an empty list when nothing was set. The Integer
 * fields stay nullable, so an unset bound reads as null rather than zero.
 */
package com.talsatra.dana.data.model.filter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class SearchFilter {

    private List<Integer> courseType;
    private List<Integer> studyTime;
    /**
     * A boxed Integer, so null can mean no bound. Callers that unbox these getters must handle
     * null first.
     */
    private Integer maxPrice;
    private Integer minPrice;
    private Integer score;

    public List<Integer> getCourseType() {
        // When unset, each call returns a new empty list that is not kept, so changing it does not
        // change this filter.
        return courseType == null ? new ArrayList<>() : courseType;
    }

    public Integer getMaxPrice() {
        return maxPrice;
    }

    public Integer getMinPrice() {
        return minPrice;
    }

    public Integer getScore() {
        return score;
    }

    public List<Integer> getStudyTime() {
        return studyTime == null ? new ArrayList<>() : studyTime;
    }

    public void setCourseType(List<Integer> courseType) {
        this.courseType = courseType;
    }

    public void setMaxPrice(Integer maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMinPrice(Integer minPrice) {
        this.minPrice = minPrice;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public void setStudyTime(List<Integer> studyTime) {
        this.studyTime = studyTime;
    }
}
