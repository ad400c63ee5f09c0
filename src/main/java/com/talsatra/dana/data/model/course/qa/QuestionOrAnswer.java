/*
 * One question or one answer in a Q&A list, decoded by Gson. Alternate keys let the same fields
 * take either shape. The like state and like count can be changed locally through setLike and
 * setLikeCount.
 */
package com.talsatra.dana.data.model.course.qa;

import com.google.gson.annotations.SerializedName;

public class QuestionOrAnswer {

    public int getCommentCount() {
        return commentCount;
    }

    public int getId() {
        return id;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getName() {
        return name;
    }

    public String getPersianDate() {
        return persianDate;
    }

    public int getSeenCount() {
        return seenCount;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public boolean isLike() {
        return isLike;
    }

    @SerializedName("Id")
    private int id;

    /**
     * Filled from LikeCount or, under the alternate name, Score, so both shapes share this count.
     */
    @SerializedName(value = "LikeCount", alternate = "Score")
    private int likeCount;

    @SerializedName("CountOfAnswers")
    private int commentCount;

    /**
     * Text comes from Description or Answer, the same keys that AddQuestionBody and AddAnswerBody
     * send.
     */
    @SerializedName(value = "Description", alternate = "Answer")
    private String text;

    @SerializedName("Name")
    private String name;

    @SerializedName("PersianDate")
    private String persianDate;

    @SerializedName("Time")
    private String time;

    @SerializedName("IsLike")
    private boolean isLike;

    @SerializedName("SeenCount")
    private int seenCount;

    /**
     * Read from ProfileUrl but has no getter.
     */
    @SerializedName("ProfileUrl")
    private String userImagePath;

    public void setLike(boolean like) {
        isLike = like;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
}
