/*
 * Models an exam as returned by the server: its ids, question count, time limit, minimum score,
 * overall score and questions, plus a flag for wrong answers. The mode field has no annotation and
 * is set by the client through setMode. Its getters return the stored values as they are,
 * including a possibly null question list.
 */
package com.talsatra.dana.data.model.exam;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExamResult {
    @SerializedName("UserExamID")
    private int userExamId;
    @SerializedName("ExamID")
    private int examId;
    @SerializedName("NumberOfQuestion")
    private int numberOfQuestion;
    @SerializedName("TimeLimit")
    private int timeLimit;
    @SerializedName("IsTimeLimit")
    private boolean isTimeLimit;
    /**
     * Kept as a float, unlike minScore, so it can hold a fractional score.
     */
    @SerializedName("Overall")
    private float overall;
    @SerializedName("MinScore")
    private int minScore;
    @SerializedName("Name")
    private String name;
    @SerializedName("ExamQuestions")
    private List<Question> examQuestions;
    @SerializedName("WrongAnswer")
    private boolean hasWrongAnswer;
    /**
     * Mapped by its field name. It is normally changed only through setMode.
     */
    private int mode;

    public int getExamId() {
        return examId;
    }

    /**
     * Unlike the other models, this returns null when the key is absent, so callers must check for
     * it.
     */
    public List<Question> getExamQuestions() {
        return examQuestions;
    }

    public int getMinScore() {
        return minScore;
    }

    public int getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public int getNumberOfQuestion() {
        return numberOfQuestion;
    }

    public float getOverall() {
        return overall;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public int getUserExamId() {
        return userExamId;
    }

    public boolean hasWrongAnswer() {
        return hasWrongAnswer;
    }

    public boolean isTimeLimit() {
        return isTimeLimit;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
