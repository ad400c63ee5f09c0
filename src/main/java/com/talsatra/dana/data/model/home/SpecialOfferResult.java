/*
 * Gson model of one offered item, the element type of BestOrNewestGroupResult's item list.
 * IsPackage marks whether the item is a package.
 */
package com.talsatra.dana.data.model.home;

import com.google.gson.annotations.SerializedName;

public class SpecialOfferResult {
    @SerializedName("Id")
    private int id;
    @SerializedName("Name")
    private String name;
    /**
     * Here ImageUrl is the primary key and ImageURL the alternate, the reverse of PackageResult,
     * so serialized output uses ImageUrl.
     */
    @SerializedName(value = "ImageUrl" , alternate = "ImageURL")
    private String imageUrl;
    @SerializedName("GroupName")
    private String groupName;
    @SerializedName("Price")
    private int price;
    @SerializedName("IsPackage")
    private boolean isPackage;
    /**
     * Read from the Rating key but named score and returned by getScore.
     */
    @SerializedName("Rating")
    private float score;
    @SerializedName("Level")
    private int level;
    @SerializedName("Description")
    private String description;

    public String getGroupName() {
        return groupName;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public float getScore() {
        return score;
    }

    public boolean isPackage() {
        return isPackage;
    }
}
