/*
 * Models one exam question with its answer options and the id of the answer the user chose.
 * getSelectedAnswerPosition maps that id to a position in a given answer list.
 */
package com.talsatra.dana.data.model.exam;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Question {
    @SerializedName("ExamID")
    private int examId;
    @SerializedName("QuestionID")
    private int id;
    /**
     * Holds an answer id, not a position. It is set from JSON or by setUserChoice.
     */
    @SerializedName("UserChoice")
    private int userChoice;
    @SerializedName("Question")
    private String question;
    @SerializedName("QuestionAnswers")
    private List<Answer> answers;

    public List<Answer> getAnswers() {
        return answers;
    }

    public String getQuestion() {
        return question;
    }

    public int getUserChoice() {
        return userChoice;
    }

    // 1-based position of the chosen answer, or 0 if none matches
    public int getSelectedAnswerPosition(List<Answer> answers) {
        // The answer list is passed in rather than taken from the field, so any ordering the
        // caller uses counts. For example, a choice of 42 against ids 10, 42 and 7 gives 2.
        int count = 0;
        for (int i = 0; i < answers.size(); i++) {
            if (getUserChoice() == answers.get(i).getId()) {
                count = i + 1;
                break;
            }
        }
        return count;
    }

    public void setUserChoice(int userChoice) {
        this.userChoice = userChoice;
    }
}
