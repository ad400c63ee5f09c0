/*
 * Gson payload for a like, carrying a question id, an answer id and the liked flag.
 */
package com.talsatra.dana.data.model.course.qa;

import com.google.gson.annotations.SerializedName;

public class LikeBody {

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLike(boolean like) {
        this.isLike = like;
    }

    /**
     * setId fills QuestionId, so the field name id does not match its JSON key.
     */
    @SerializedName("QuestionId")
    private int id;

    @SerializedName("Liked")
    private boolean isLike;

    @SerializedName("AnswerId")
    private int answerId;
}
