/*
 * Models one answer option of an exam question. Its id is what Question.userChoice holds and what
 * getSelectedAnswerPosition matches.
 */
package com.talsatra.dana.data.model.exam;

import com.google.gson.annotations.SerializedName;

public class Answer {
    @SerializedName("IsAnswer")
    private boolean isTrue;
    @SerializedName("AnswerID")
    private int id;
    @SerializedName("OptionText")
    private String answer;
    @SerializedName("QuestionID")
    private int questionId;

    public String getAnswer() {
        return answer;
    }

    public int getId() {
        return id;
    }

    public boolean isTrue() {
        return isTrue;
    }
}
