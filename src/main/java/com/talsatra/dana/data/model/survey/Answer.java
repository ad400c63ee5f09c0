/*
 * Holds one survey answer choice as filled by Gson: its text from "Title", its own Id, and the
 * SurveyId it belongs to.
 */
package com.talsatra.dana.data.model.survey;

import com.google.gson.annotations.SerializedName;

public class Answer {

    @SerializedName(value = "Title")
    private String answer;

    @SerializedName(value = "SurveyId")
    private int surveyId;

    @SerializedName(value = "Id")
    private int id;

    public String getAnswer() {
        return answer;
    }

    public int getId() {
        return id;
    }
}
