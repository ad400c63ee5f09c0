/*
 * Sign-in answer: a ticket beside the common error fields.
 */
package net.melsafen.jhub.json;

/** Stand-in for the payment SDK's sign-in answer (net.melsafen.jhub.json.SonSignIn). */
public class SonSignIn extends SonSuccess {

    public String ticket;

    public String getTicket() {
        return ticket;
    }
}
