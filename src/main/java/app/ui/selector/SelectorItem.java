/*
 * Mutable row model that pairs a value with its display title and a selected flag; the adapter
 * reads both when binding and flips the flag when a row is clicked.
 */
package app.ui.selector;

public class SelectorItem<E> {

    private E value;
    private String title;
    private boolean selected;

    public E getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setValue(E value) {
        this.value = value;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
