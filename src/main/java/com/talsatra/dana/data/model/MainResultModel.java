/*
 * Holds the Success and Message values Gson reads from a server reply. isSuccess and isSuccessful
 * return the same flag, so either name can be used.
 */
package com.talsatra.dana.data.model;

import com.google.gson.annotations.SerializedName;

public class MainResultModel {

    @SerializedName("Success")
    private boolean isSuccessful;

    @SerializedName("Message")
    private String message;

    public String getMessage() {
        return message;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public boolean isSuccess() {
        return isSuccessful();
    }
}
