/*
 * Holds a client-side status and an active flag. There are no annotations, so Gson would use the
 * field names. Status lists the codes that setStatus expects.
 */
package com.talsatra.dana.data.model.exam;

public class Count {
    private int status;
    private boolean isActive;

    public int getStatus() {
        return status;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * status is a plain int, so nothing here stops a value outside these three codes.
     */
    public static class Status {
        public static final int CORRECT = 1;
        public static final int WRONG = 2;
        public static final int UNSET = 3;
    }
}
