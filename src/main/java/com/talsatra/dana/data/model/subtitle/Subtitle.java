/*
 * Describes one subtitle track with a language code, a display name and a URL, read by Gson from
 * the keys Lang, LangName and Url.
 */
package com.talsatra.dana.data.model.subtitle;

import com.google.gson.annotations.SerializedName;

public class Subtitle {
    @SerializedName(value = "Lang")
    private String lang;
    @SerializedName(value = "Url")
    private String url;
    @SerializedName(value = "LangName")
    private String name;


    /**
     * Replaces a missing language with "" and stores it, so after the first call the field itself
     * is no longer null.
     */
    public String getLang() {
        if (lang == null) {
            lang = "";
        }
        return lang;
    }

    public String getName() {
        return name;
    }

    /**
     * Only spaces are encoded, so "my sub.vtt" becomes "my%20sub.vtt" and other characters pass
     * through. url must have been set or the call throws NullPointerException.
     */
    public String getEscapedUrl() {
        return url.replace(" ","%20");
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
