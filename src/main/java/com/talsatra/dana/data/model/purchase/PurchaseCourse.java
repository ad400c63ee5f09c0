/*
 * Client-side record of one course in a purchase selection, holding an id, a name, a selected flag
 * and a long discount value, all set through setters.
 */
package com.talsatra.dana.data.model.purchase;

@SuppressWarnings("unused")
public class PurchaseCourse {

    private int id;
    private boolean selected;
    private String name;
    private long discountValue;

    public long getDiscountValue() {
        return discountValue;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDiscountValue(long discountValue) {
        this.discountValue = discountValue;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Alias of setName, so getName returns the title.
     */
    public void setTitle(String title) {
        setName(title);
    }

    /**
     * Stores the int price in discountValue, widened to long. For example, setPrice(500) makes
     * getDiscountValue return 500.
     */
    public void setPrice(int price) {
        setDiscountValue(price);
    }
}
