/*
 * Gson model of an institution with id, name, logo and rating, where the LogoUrl key is stored in
 * logoImage. Missing numeric keys leave id at 0 and rating at 0.0.
 */
package com.talsatra.dana.data.model.home;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class InstitutionsResult {

    @SerializedName("ID")
    private int id;
    @SerializedName("Name")
    private String name;
    @SerializedName("LogoUrl")
    private String logoImage;
    @SerializedName("Rating")
    private float rating;

    public int getId() {
        return id;
    }

    public String getLogoImage() {
        return logoImage;
    }

    public String getName() {
        return name;
    }

    public float getRating() {
        return rating;
    }
}
