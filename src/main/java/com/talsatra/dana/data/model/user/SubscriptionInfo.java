/*
 * Holds one token. setSubscriptionData only forwards to setToken, so both write the same field.
 */
package com.talsatra.dana.data.model.user;

public class SubscriptionInfo {
    private String token;

    public void setToken(String token) {
        this.token = token;
    }

    public void setSubscriptionData(String token) {
        setToken(token);
    }
}
