/*
 * The axis is only recorded here, with no view to compute or draw it.
 */
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Stand-in for MPAndroidChart's AxisBase (not served here): an axis's grid lines, axis line, label
 * spacing (granularity), lower end and label formatter.
 */
public abstract class AxisBase extends ComponentBase {

    private int gridColor = 0xFFBBBBBB;
    private float gridLineWidth = 1f;
    private DashPathEffect gridDash;
    private boolean drawAxisLine = true;
    private int axisLineColor = 0xFF888888;
    private float granularity = 1f;
    private Float axisMinimum;
    private ValueFormatter valueFormatter;

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDash = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public DashPathEffect getGridDashPathEffect() {
        return gridDash;
    }

    public void setGridLineWidth(float widthDp) {
        // The width is kept in dp as given, while MPAndroidChart converts the grid line width to
        // pixels when it is set.
        gridLineWidth = widthDp;
    }

    public float getGridLineWidth() {
        return gridLineWidth;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    /** The least distance between two labels, in axis values. */
    public void setGranularity(float granularity) {
        // This only stores the spacing, while MPAndroidChart's setGranularity also turns
        // granularity on.
        this.granularity = granularity;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    /** The lower end set, or null for the data's own. */
    public Float getAxisMinimum() {
        // This gives null until setAxisMinimum is called, while MPAndroidChart returns a float
        // here and reports a custom minimum through isAxisMinCustom.
        return axisMinimum;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The label of a value, through the formatter set (or the plain number). */
    public String getLabel(float value) {
        return valueFormatter != null ? valueFormatter.getAxisLabel(value, this)
                : ValueFormatter.plain(value);
    }
}
