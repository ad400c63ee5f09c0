/*
 * Account answer: a user name beside the common error fields.
 */
package net.melsafen.jhub.json;

/** Stand-in for the payment SDK's account answer (net.melsafen.jhub.json.SonAccount). */
public class SonAccount extends SonSuccess {

    public String userName;

    public String getUserName() {
        return userName;
    }
}
