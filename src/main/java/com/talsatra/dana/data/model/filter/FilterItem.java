/*
 * Describes one selectable entry inside a filter: its name, selection and multi-select flags, a
 * score, a PriceFilter and an int mode. All state is written and read through plain accessors, but
 * priceFilter can only be set, since no method here returns it.
 */
package com.talsatra.dana.data.model.filter;

@SuppressWarnings("unused")
public class FilterItem {

    private String name;
    private boolean isSelected;
    private boolean isMultiSelect;
    private int score;
    private PriceFilter priceFilter;
    /**
     * Meant to hold one of Filter.FilterItemMode's constants (0 radio button, 1 price, 2 score).
     * The setter accepts any int as it is.
     */
    private int filterItemMode;

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isMultiSelect() {
        return isMultiSelect;
    }

    public void setFilterItemMode(int filterItemMode) {
        this.filterItemMode = filterItemMode;
    }

    public void setMultiSelect(boolean multiSelect) {
        isMultiSelect = multiSelect;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriceFilter(PriceFilter priceFilter) {
        this.priceFilter = priceFilter;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getFilterItemMode() {
        return filterItemMode;
    }
}
