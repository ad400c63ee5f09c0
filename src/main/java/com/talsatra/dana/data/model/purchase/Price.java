/*
 * Gson model of a price or discount-code response: main price, discount value, discounted total,
 * code status, redirect URL, reference id and daily subscription data. Each raw getter has a
 * second alias with a different name that simply returns it, so callers get identical results from
 * either name. The CodeStatus constants give meaning to the int read from the CodeStatus key.
 */
package com.talsatra.dana.data.model.purchase;

import com.google.gson.annotations.SerializedName;

public class Price {
    @SerializedName("DailySubscriptionPrice")
    private Long dailySubscriptionPrice;
    @SerializedName("GroupId")
    private String dailySubscriptionPhoneNumber;
    @SerializedName("RedirectUrl")
    private String redirectUrl;
    /**
     * mainPrice, discountValue and totalPrice are read separately from Price, DiscountValue and
     * DiscountedPrice, and nothing here derives one from the others. For example, 1000 and 200
     * give a total of 800 only if the JSON itself carries 800.
     */
    @SerializedName("Price")
    private long mainPrice;
    @SerializedName("DiscountValue")
    private long discountValue;
    @SerializedName("DiscountedPrice")
    private long totalPrice;
    @SerializedName("CodeStatus")
    private int codeStatus;
    @SerializedName("RefId")
    private String refId;
    @SerializedName("Success")
    private boolean success;
    @SerializedName("GroupName")
    private String groupName;
    @SerializedName("Name")
    private String name;
    @SerializedName("UserProfit")
    private int userProfit;

    /**
     * These values are compared against getCodeStatus. The value 5 has no constant, and a missing
     * key reads as 0, which equals VALID.
     */
    public static final class CodeStatus {
        public static final int VALID = 0;
        public static final int INVALID = 1;
        public static final int USED = 2;
        public static final int LOCK = 3;
        public static final int FREE = 4;
        public static final int UNPAYABLE = 6;
    }

    public int getCodeStatus() {
        return codeStatus;
    }

    public String getDailySubscriptionPhoneNumber() {
        return dailySubscriptionPhoneNumber;
    }

    public Long getDailySubscriptionPrice() {
        return dailySubscriptionPrice;
    }

    public long getDiscountValue() {
        return discountValue;
    }

    public String getGroupName() {
        return groupName;
    }

    public long getMainPrice() {
        return mainPrice;
    }

    public String getName() {
        return name;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public long getTotalPrice() {
        return totalPrice;
    }

    public int getUserProfit() {
        return userProfit;
    }

    public int getStatus() {
        return getCodeStatus();
    }

    public String getPriceId() {
        return getDailySubscriptionPhoneNumber();
    }

    public Long getDailyCost() {
        return getDailySubscriptionPrice();
    }

    public String getCategoryName() {
        return getGroupName();
    }

    public String getCourseTitle() {
        return getName();
    }

    public long getCoursePrice() {
        return getMainPrice();
    }

    public long getDiscount() {
        return getDiscountValue();
    }

    public long getTotalCost() {
        return getTotalPrice();
    }

    public int getProfit() {
        return getUserProfit();
    }

    public String getPaymentUrl() {
        return getRedirectUrl();
    }
}
