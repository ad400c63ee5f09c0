/*
 * Holds one page of search results in Items, plus TotalCount for all matches, as read from the
 * response by Gson.
 */
package com.talsatra.dana.data.model.course.search;

import com.talsatra.dana.data.model.home.WeeklySpecialResult;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchResult {
    @SerializedName("Items")
    private List<WeeklySpecialResult> items;
    @SerializedName("TotalCount")
    private int totalCount;

    public List<WeeklySpecialResult> getItems() {
        // A missing "Items" key gives a new empty list, so callers can loop without a null check,
        // but adding to that list is not kept.
        return items == null ? new ArrayList<>() : items;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
