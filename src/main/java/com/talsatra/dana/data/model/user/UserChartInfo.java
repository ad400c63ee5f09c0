/*
 * Holds one month's learning time for a chart: a month name and a minute count, both filled by
 * Gson.
 */
package com.talsatra.dana.data.model.user;

import com.google.gson.annotations.SerializedName;

public class UserChartInfo {

    @SerializedName("MonthName")
    private String monthStr;

    @SerializedName("Minute")
    private int minute;

    @SerializedName("Month")
    private int month;

    public String getMonthName() {
        return monthStr;
    }

    /**
     * Casting before dividing keeps the fraction, so 90 minutes gives 1.5 hours instead of 1.
     */
    public float getHours() {
        return (float) minute / 60;
    }
}
