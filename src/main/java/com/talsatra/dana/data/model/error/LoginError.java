/*
 * Adds the "error_description" text to the error fields, returning "" when it is absent.
 */
package com.talsatra.dana.data.model.error;

import com.google.gson.annotations.SerializedName;

public class LoginError extends Error {
    @SerializedName("error_description")
    private String description;

    public String getDescription() {
        return description == null ? "" : description;
    }
}
