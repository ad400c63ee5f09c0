/*
 * Carries version data Gson reads from the server: the version code, forcible flag, message and
 * download link, each exposed through a getter. The ID, VersionName and JalaliUpdateDate keys are
 * also read into fields, but this class gives them no accessor.
 */
package com.talsatra.dana.data.model.app;

import com.google.gson.annotations.SerializedName;

public class AppVersionInfo {

    @SerializedName("ID")
    private int id;

    @SerializedName("VersionCode")
    private int versionCode;

    @SerializedName("VersionName")
    private String versionName;

    @SerializedName("Forcible")
    private boolean forcible;

    @SerializedName("Message")
    private String message;

    @SerializedName("JalaliUpdateDate")
    private String date;

    @SerializedName("DownloadLink")
    private String downloadLink;

    public String getDownloadLink() {
        return downloadLink;
    }

    public String getMessage() {
        return message;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isForcible() {
        return forcible;
    }
}
