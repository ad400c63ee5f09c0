/*
 * Carries a username, a new password and an SCode for a password reset. The three-argument
 * constructor sets all of them together, while the no-argument one leaves all three null. There
 * are no setters or getters.
 */
package com.talsatra.dana.data.model.user;

import com.google.gson.annotations.SerializedName;

public class ResetPasswordBody {

    public ResetPasswordBody(String username, String newPassword, String sCode) {
        this.username = username;
        this.newPassword = newPassword;
        this.sCode = sCode;
    }

    public ResetPasswordBody() {
    }

    @SerializedName("Username")
    private String username;

    @SerializedName("NewPass")
    private String newPassword;

    @SerializedName("SCode")
    private String sCode;
}
