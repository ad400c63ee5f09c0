/*
 * Gson payload for a question on a course. The question text is sent under the Description key.
 */
package com.talsatra.dana.data.model.course.qa;

import com.google.gson.annotations.SerializedName;

public class AddQuestionBody {

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    @SerializedName("CourseId")
    private int courseId;

    @SerializedName("Description")
    private String questionText;
}
