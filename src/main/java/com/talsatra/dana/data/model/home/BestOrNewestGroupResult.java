/*
 * Gson model that pairs one group, read from the JSON key Group, with its list of offer items from
 * Items. Either getter returns null when its key is absent.
 */
package com.talsatra.dana.data.model.home;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class BestOrNewestGroupResult {

    @SerializedName("Group")
    private GroupsResult group;
    @SerializedName("Items")
    private List<SpecialOfferResult> items;

    public GroupsResult getGroup() {
        return group;
    }

    public List<SpecialOfferResult> getItems() {
        return items;
    }
}
