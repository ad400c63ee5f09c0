/*
 * Gson payload for an answer, carrying the answer text and the id of the question being answered.
 */
package com.talsatra.dana.data.model.course.qa;

import com.google.gson.annotations.SerializedName;

public class AddAnswerBody {

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    /**
     * No setter writes id, so it keeps the int default in every payload.
     */
    @SerializedName("Id")
    private int id; //set 0

    @SerializedName("QuestionId")
    private int questionId;

    @SerializedName("Answer")
    private String answer;

}
