/*
 * Gson model of one purchase history row. Its price and date arrive as ready-made strings, and the
 * date comes from the JalaliPaymentDate key.
 */
package com.talsatra.dana.data.model.purchase;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class PurchaseHistory {

    /**
     * The key is spelled OrdeID, so only that exact JSON name fills orderId.
     */
    @SerializedName("OrdeID")
    private int orderId;
    @SerializedName("Price")
    private String price;
    @SerializedName("CourseName")
    private String courseName;
    /**
     * The PaymentTypeString key is returned through getTitle.
     */
    @SerializedName("PaymentTypeString")
    private String title;
    @SerializedName("JalaliPaymentDate")
    private String date;

    public String getCourseName() {
        return courseName;
    }

    public String getDate() {
        return date;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }
}
