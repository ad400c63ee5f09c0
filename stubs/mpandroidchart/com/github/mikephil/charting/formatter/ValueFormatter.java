package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/** Stand-in for MPAndroidChart's ValueFormatter (not served here): the text of an axis label. */
public abstract class ValueFormatter {

    public String getAxisLabel(float value, AxisBase axis) {
        // MPAndroidChart returns String.valueOf(value) here, so whole values keep the trailing .0.
        return plain(value);
    }

    /** A value as a number, without ".0" when whole. */
    public static String plain(float value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
