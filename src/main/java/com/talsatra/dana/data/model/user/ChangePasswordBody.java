package com.talsatra.dana.data.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * Carries the old and new password for a password change. It has only setters, and Gson writes the
 * values under OldPass and NewPass.
 */
public class ChangePasswordBody {
    @SerializedName("NewPass")
    private String newPass;

    @SerializedName("OldPass")
    private String oldPass;

    public void setNewPass(String newPass) {
        this.newPass = newPass;
    }

    public void setOldPass(String oldPass) {
        this.oldPass = oldPass;
    }
}
