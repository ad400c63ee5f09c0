package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's Description (not served here): a text at the chart's lower right. */
public class Description extends ComponentBase {

    /**
     * This is null until set, while MPAndroidChart starts with a default label.
     */
    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
