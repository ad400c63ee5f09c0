package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's YAxis (not served here): a value axis, left or right, with its zero line. */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency side;
    private boolean drawZeroLine;
    private int zeroLineColor = 0xFF888888;
    private float zeroLineWidth = 1f;

    public YAxis(AxisDependency side) {
        this.side = side;
    }

    public AxisDependency getAxisDependency() {
        return side;
    }

    public void setDrawZeroLine(boolean enabled) {
        drawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }

    public void setZeroLineColor(int color) {
        zeroLineColor = color;
    }

    public int getZeroLineColor() {
        return zeroLineColor;
    }

    public void setZeroLineWidth(float widthDp) {
        // The width is kept in dp, while MPAndroidChart converts the zero line width to pixels
        // when it is set.
        zeroLineWidth = widthDp;
    }

    public float getZeroLineWidth() {
        return zeroLineWidth;
    }
}
