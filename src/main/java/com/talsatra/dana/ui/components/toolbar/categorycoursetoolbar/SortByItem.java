/*
 * Holds one sort option: a title for its row and the order id reported when it is picked; order
 * stays 0 until set.
 */
package com.talsatra.dana.ui.components.toolbar.categorycoursetoolbar;

class SortByItem {
    private String title;
    private int order;

    public int getOrder() {
        return order;
    }

    public String getTitle() {
        return title;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
