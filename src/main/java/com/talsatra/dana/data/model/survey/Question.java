package com.talsatra.dana.data.model.survey;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Holds one survey question and its answer list from Gson, plus the user's pick, which is kept in
 * userChoice.
 */
public class Question {
    @SerializedName(value = "Title")
    private String question;

    @SerializedName(value = "Answers")
    private List<Answer> answers;

    private Integer userChoice;

    public List<Answer> getAnswers() {
        return answers;
    }

    public String getQuestion() {
        return question;
    }

    public Integer getUserChoice() {
        return userChoice;
    }

    public void setUserChoice(Integer userChoice) {
        this.userChoice = userChoice;
    }
}
