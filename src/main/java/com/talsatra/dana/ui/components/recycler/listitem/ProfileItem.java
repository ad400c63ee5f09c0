/*
 * A plain holder for one profile row's display title and its numeric id.
 */
package com.talsatra.dana.ui.components.recycler.listitem;

public class ProfileItem {

    private String title;
    private int id;

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(int id) {
        this.id = id;
    }
}
