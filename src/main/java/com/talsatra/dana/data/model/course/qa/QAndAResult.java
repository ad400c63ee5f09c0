/*
 * One page of questions or answers from Gson. The list is read from Questions or Answers, and
 * TotalCount is stored without a getter.
 */
package com.talsatra.dana.data.model.course.qa;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QAndAResult {

    public List<QuestionOrAnswer> getList() {
        return list;
    }

    @SerializedName(value = "Questions", alternate = {"Answers"})
    private List<QuestionOrAnswer> list;

    @SerializedName("TotalCount")
    private int totalCount;

}
