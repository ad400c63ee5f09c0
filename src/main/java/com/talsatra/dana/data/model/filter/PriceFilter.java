/*
 * Stores a minimum and a maximum price as ints through two independent setters, so the bounds can
 * be set in any order and to any values.
 */
package com.talsatra.dana.data.model.filter;

@SuppressWarnings("unused")
public class PriceFilter {

    private int minPrice;
    private int maxPrice;

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }
}
