/*
 * Holds one course comment as Gson decodes it from a JSON object, mapping the server's capitalised
 * keys onto fields. There are no setters, so the fields are filled only by Gson, and id has no
 * getter.
 */
package com.talsatra.dana.data.model.course.comment;

import com.google.gson.annotations.SerializedName;

public class Comment {

    public String getComment() {
        return comment;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public float getScore() {
        return score;
    }

    public String getTime() {
        return time;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getUsername() {
        return username;
    }

    @SerializedName("ID")
    private int id;

    @SerializedName("Rating")
    private float score;

    @SerializedName("Comment")
    private String comment;

    /**
     * Gson fills this from JCreateDate or, under the alternate name, CommentDate, so two response
     * shapes share one field.
     */
    @SerializedName(value = "JCreateDate", alternate = {"CommentDate"})
    private String commentDate;

    @SerializedName("FullName")
    private String username;

    @SerializedName("UserImageUrl")
    private String userImage;

    @SerializedName("Time")
    private String time;

}
