/*
 * Payment methods answer: method names beside the common error fields.
 */
package net.melsafen.jhub.json;

/** Stand-in for the payment SDK's payment methods answer (net.melsafen.jhub.json.SonPaymentMethods). */
public class SonPaymentMethods extends SonSuccess {

    public java.util.List<String> methods;

    public java.util.List<String> getMethods() {
        return methods;
    }
}
