/*
 * Factor answer: the factor id beside the common error fields.
 */
package net.melsafen.jhub.json;

/** Stand-in for the payment SDK's factor answer (net.melsafen.jhub.json.SonFactor). */
public class SonFactor extends SonSuccess {

    public Long factorId;

    public Long getFactorId() {
        return factorId;
    }
}
