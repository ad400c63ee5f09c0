/*
 * Purchase answer: a token beside the common error fields.
 */
package net.melsafen.jhub.json;

/** Stand-in for the payment SDK's purchase answer (net.melsafen.jhub.json.SonBought). */
public class SonBought extends SonSuccess {

    public Long token;

    public Long getToken() {
        return token;
    }
}
