/*
 * Sign-up answer: the number and whether it is verified.
 */
package net.melsafen.jhub.json;

/** Stand-in for the payment SDK's sign-up info answer (net.melsafen.jhub.json.SonSignUp). */
public class SonSignUp extends SonSuccess {

    public String mtnNum;
    public Boolean mtnVerify;

    public String getMtnNum() {
        return mtnNum;
    }

    public Boolean getMtnVerify() {
        return mtnVerify;
    }
}
