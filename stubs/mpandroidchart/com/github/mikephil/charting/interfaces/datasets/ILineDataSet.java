/*
 * Unlike MPAndroidChart's ILineDataSet, this one extends no interface and lacks many of its
 * methods.
 */
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

/** Stand-in for MPAndroidChart's ILineDataSet (not served here): what the chart reads of a line's data. */
public interface ILineDataSet {
    int getEntryCount();
    Entry getEntryForIndex(int index);
    String getLabel();
    float getXMin();
    float getXMax();
    float getYMin();
    float getYMax();
    YAxis.AxisDependency getAxisDependency();
    LineDataSet.Mode getMode();
    int getColor();
    float getLineWidth();
    boolean isDrawFilledEnabled();
    Drawable getFillDrawable();
    boolean isDrawCirclesEnabled();
    boolean isDrawValuesEnabled();
}
