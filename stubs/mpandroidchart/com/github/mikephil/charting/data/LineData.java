package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.Arrays;
import java.util.List;

/** Stand-in for MPAndroidChart's LineData (not served here): the lines of a chart and their value text colour. */
public class LineData {

    private final List<ILineDataSet> dataSets;
    private int valueTextColor = Color.BLACK;

    public LineData(ILineDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

    public void setValueTextColor(int color) {
        // The colour is only stored here, while MPAndroidChart passes it on to every data set it
        // holds.
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    /** The number of points of all lines. */
    public int getEntryCount() {
        int count = 0;
        for (ILineDataSet set : dataSets)
            count += set.getEntryCount();
        return count;
    }
}
