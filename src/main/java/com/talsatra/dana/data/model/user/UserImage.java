/*
 * Wraps one image value written under the JSON key Image. It can be set but not read back here.
 */
package com.talsatra.dana.data.model.user;

import com.google.gson.annotations.SerializedName;

public class UserImage {

    @SerializedName("Image")
    private String image;

    public void setImage(String image) {
        this.image = image;
    }
}
