/*
 * Built by the client through setters and sent as JSON, carrying the exam ids, the minimum score
 * and the answered questions. minScore has no annotation, so Gson writes it under the key
 * "minScore".
 */
package com.talsatra.dana.data.model.exam;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExamResultBody {
    @SerializedName("UserExamID")
    private int userExamId;
    @SerializedName("ExamID")
    private int examId;
    private int minScore;
    @SerializedName("ExamQuestions")
    private List<Question> questions;

    public void setExamId(int examId) {
        this.examId = examId;
    }

    public void setMinScore(int minScore) {
        this.minScore = minScore;
    }

    /**
     * The list is stored by reference, so later changes to the caller's Question objects show up
     * in the body that is sent.
     */
    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public void setUserExamId(int userExamId) {
        this.userExamId = userExamId;
    }
}
