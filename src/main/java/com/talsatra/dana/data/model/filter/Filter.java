/*
 * Holds one filter group: a display name, a count, an expanded flag and its list of FilterItem
 * entries. All values go in through setters, and the count and list getters replace a negative
 * count or a missing list with safe defaults.
 */
package com.talsatra.dana.data.model.filter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class Filter {

    private boolean isExpanded;
    private String name;
    private int count;
    private List<FilterItem> items;

    /**
     * Integer codes for FilterItem's filterItemMode. They are plain ints, so any other value can
     * be stored and read back unchanged.
     */
    public static final class FilterItemMode {
        public static final int RADIO_BUTTON = 0;
        public static final int PRICE = 1;
        public static final int SCORE = 2;
    }

    public int getCount() {
        // A negative count reads as zero. For example, a stored -3 returns 0, while the field
        // itself still holds -3.
        return count < 0 ? 0 : count;
    }

    public List<FilterItem> getItems() {
        // A null list returns a fresh empty list that is not stored, so items added to it are lost
        // unless they are passed back through setItems.
        return items == null ? new ArrayList<>() : items;
    }

    public String getName() {
        return name;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public void setItems(List<FilterItem> items) {
        this.items = items;
    }

    public void setName(String name) {
        this.name = name;
    }
}
