/*
 * Gson model with an Id, a Category int and a Name. The id is read from JSON, but only category
 * and name have getters.
 */
package com.talsatra.dana.data.model.talsatra;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Category {

    @SerializedName("Id")
    private int id;
    @SerializedName("Category")
    private int category;

    @SerializedName("Name")
    private String name;


    public int getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }
}
