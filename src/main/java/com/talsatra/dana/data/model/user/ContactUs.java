package com.talsatra.dana.data.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * Collects a contact message with the sender's email and user name through setters. Gson writes
 * the fields under the keys Email, Message and UserName, and no getters exist.
 */
public class ContactUs {
    @SerializedName("Email")
    private String email;

    @SerializedName("Message")
    private String message;

    @SerializedName("UserName")
    private String userName;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
