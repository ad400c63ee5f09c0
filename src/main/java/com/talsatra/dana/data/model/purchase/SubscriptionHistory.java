/*
 * Gson model of a subscription history entry with name, description, price and start and end
 * dates. All values are kept as strings exactly as received, so no date or number parsing happens
 * here.
 */
package com.talsatra.dana.data.model.purchase;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class SubscriptionHistory {

    @SerializedName("Name")
    private String name;
    @SerializedName("Description")
    private String description;
    /**
     * StartDate feeds getPurchaseDate, and EndDate feeds getExpireDate.
     */
    @SerializedName("StartDate")
    private String purchaseDate;
    @SerializedName("EndDate")
    private String expireDate;
    @SerializedName("Price")
    private String price;

    public String getDescription() {
        return description;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }
}
