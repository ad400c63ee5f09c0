/*
 * Holds one question-and-answer pair read by Gson, plus an isExpanded flag changed through
 * setExpanded, which starts false. The Id and CourseId keys are parsed into fields that no getter
 * exposes.
 */
package com.talsatra.dana.data.model.course;

import com.google.gson.annotations.SerializedName;

public class FAQ {
    @SerializedName("Id")
    private int id;

    @SerializedName("Question")
    private String question;

    @SerializedName("Answer")
    private String answer;

    @SerializedName("CourseId")
    private int courseID;

    private boolean isExpanded;

    public String getAnswer() {
        return answer;
    }

    public String getQuestion() {
        return question;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }
}
