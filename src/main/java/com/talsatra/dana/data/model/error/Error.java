/*
 * Holds a server error message, read from "Message" into message2. A second message is mapped by
 * its field name. Both getters return "" in place of null.
 */
package com.talsatra.dana.data.model.error;

import com.google.gson.annotations.SerializedName;

public class Error {
    @SerializedName("Message")
    private String message2;
    private String message;

    public String getMessage() {
        return message == null ? "" : message;
    }

    public String getMessage2() {
        return message2 == null ? "" : message2;
    }
}
