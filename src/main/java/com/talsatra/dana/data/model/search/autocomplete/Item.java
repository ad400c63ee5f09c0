/*
 * Holds one autocomplete suggestion, which Gson reads from the JSON key "Title". It has a getter
 * but no setter.
 */
package com.talsatra.dana.data.model.search.autocomplete;

import com.google.gson.annotations.SerializedName;

public class Item {
    @SerializedName(value = "Title")
    private String result;

    public String getResult() {
        return result;
    }
}
