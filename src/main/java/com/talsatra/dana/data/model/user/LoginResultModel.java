/*
 * Holds the login response that Gson fills: tokens, a payload, identity and contact fields, and
 * two account flags. Fields are read through getters, three of which are aliases for other
 * getters.
 */
package com.talsatra.dana.data.model.user;

import com.google.gson.annotations.SerializedName;

public class LoginResultModel {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("payload")
    private String payload;

    @SerializedName("userName")
    private String username;

    @SerializedName("name")
    private String name;

    @SerializedName("roles")
    private String roles;

    @SerializedName("userId")
    private String userId;

    /**
     * The two flags come from keys that differ in case, "IsMtnUser" and "isTalsatra".
     */
    @SerializedName("IsMtnUser")
    private boolean isMtnUser;

    /**
     * A primitive boolean stays false when its key is absent from the JSON, and the same holds for
     * isMtnUser.
     */
    @SerializedName("isTalsatra")
    private boolean isTalsatra;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("email")
    private String email;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getPayload() {
        return payload;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isMtnUser() {
        return isMtnUser;
    }

    public boolean isTalsatra() {
        return isTalsatra;
    }

    /**
     * Alias for getAccessToken, so both return the access_token value.
     */
    public String getToken() {
        return getAccessToken();
    }

    /**
     * Alias for isTalsatra, which reads the isTalsatra key.
     */
    public boolean isTalsatraUser() {
        return isTalsatra();
    }

    /**
     * Returns the value of the "name" key, the same as getName. The surname comes from lastName.
     */
    public String getFirstName() {
        return getName();
    }

    public String getLastName() {
        return lastName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }
}
