/*
 * Holds one notification as Gson fills it, with sender details, a date string from PersianDate and
 * a read flag. The only state that changes after reading is the read flag, which setSeen sets on
 * this object alone.
 */
package com.talsatra.dana.data.model.user;

import com.google.gson.annotations.SerializedName;

public class Notification {

    /**
     * Named integer codes 0 to 2 for notification kinds. getType returns the raw NotifType
     * integer, which can be compared against them.
     */
    public static final class NotificationMode {
        public static final int NEWS = 0;
        public static final int MESSAGE = 1;
        public static final int LIKE = 2;

    }

    @SerializedName("MessageID")
    private int id;

    @SerializedName("Title")
    private String title;

    @SerializedName("ContentMsg")
    private String message;

    /**
     * Stored as the received text; nothing here parses it into a date.
     */
    @SerializedName("PersianDate")
    private String date;

    @SerializedName("IsRead")
    private boolean isSeen;

    @SerializedName("Sender")
    private String senderName;

    @SerializedName("SenderTitle")
    private String senderTitle;

    @SerializedName("SenderProfile")
    private String senderProfileImage;

    @SerializedName("NotifType")
    private int type;

    public String getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderProfileImage() {
        return senderProfileImage;
    }

    public String getSenderTitle() {
        return senderTitle;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isSeen() {
        return isSeen;
    }

    public void setSeen(boolean seen) {
        isSeen = seen;
    }
}
