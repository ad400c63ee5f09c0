/*
 * Holds one filter option's label, numeric id and selected flag; the id is reported on selection,
 * and the flag drives highlighting.
 */
package com.talsatra.dana.ui.components.toolbar.mycoursestoolbar;

class CourseFilterItem {

    private String label;
    private int id;
    /**
     * Flipped by the adapter on click, which first clears the previously selected item.
     */
    private boolean selected;

    public CourseFilterItem() {
    }

    CourseFilterItem(String label, int id, boolean selected) {
        this.label = label;
        this.id = id;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
