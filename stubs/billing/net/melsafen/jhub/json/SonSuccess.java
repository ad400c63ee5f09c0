/*
 * Common answer fields; fail sets code and detail in place and returns this object, cast to the
 * caller's answer type.
 */
package net.melsafen.jhub.json;

import java.util.List;

/**
 * Stand-in for the payment SDK's common answer part (net.melsafen.jhub.json.SonSuccess): error code
 * (0 = success), error detail and warnings. Every answer of ServiceClient extends it.
 */
public class SonSuccess {

    private int errorCode;
    private String errorDetail;
    private List<String> warnings;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public List<String> getWarnings() {
        return warnings;
    }

    /** Marks this answer as failed with the given code and detail (null detail: generic message). */
    public <T extends SonSuccess> T fail(int code, String detail) {
        this.errorCode = code;
        this.errorDetail = detail;
        @SuppressWarnings("unchecked") T self = (T) this;
        return self;
    }
}
