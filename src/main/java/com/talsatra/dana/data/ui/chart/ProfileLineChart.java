/*
 * Configures a supplied MPAndroidChart LineChart once, at construction, to draw the given entries
 * as a filled, smoothed white line with only a left axis. setup runs its steps in a fixed order:
 * the data set is built and attached first because setupChartBase reads its minimum y value, and
 * the chart is invalidated last so it redraws with every setting in place. X-axis labels are month
 * names looked up in the profile's chart info list by x value, so each x must be a valid index
 * into that list.
 */
package com.talsatra.dana.data.ui.chart;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.talsatra.dana.R;
import com.talsatra.dana.data.model.user.UserProfileInfo;

import java.util.List;

public class ProfileLineChart {
    private List<Entry> entries;
    private LineDataSet dataSet;

    private String label;
    private float lineWidth = 2f;
    private LineChart chart;
    private Drawable fillDrawable;
    private Context context;
    private UserProfileInfo profile;

    public ProfileLineChart(Context context, LineChart lineChart, List<Entry> data, String label, UserProfileInfo profile) {
        this.context = context;
        this.chart = lineChart;
        this.profile = profile;
        this.entries = data;
        this.label = label;
        // The fill drawable has to be loaded before setup runs, since setupDataSet passes it to
        // the data set.
        fillDrawable = ContextCompat.getDrawable(context, R.drawable.chart_fill_drawable);

        setup();
    }

    private void setup() {
        setupDataSet();
        setupChartBase();
        setupXAxis();
        hideRightAxis();
        setupLeftAxis();
        // Keeps the visible x and y spans between 0 and 5 units on the left-axis scale.
        chart.setVisibleXRange(0, 5);
        chart.setVisibleYRange(0, 5, YAxis.AxisDependency.LEFT);
        // redraw the chart
        chart.invalidate();
    }

    private void setupChartBase() {
        Description desc = new Description();
        desc.setText("");
        chart.setDescription(desc);
        chart.setDrawGridBackground(false);
        chart.setDrawBorders(false);
        // A form size of 0 leaves the legend with no colour marker, and the empty description text
        // keeps the description label blank.
        chart.getLegend().setFormSize(0);

        YAxis yAxisLeft = chart.getAxisLeft();
        // Starts the left axis at the data's lowest y value; dataSet is read here, so setupDataSet
        // must have run first.
        yAxisLeft.setAxisMinimum(dataSet.getYMin());
    }

    private void setupDataSet() {
        dataSet = new LineDataSet(entries, label);
        // Cubic Bézier mode smooths the line between points; circles and value labels are turned
        // off so only the line and its fill are drawn.
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        dataSet.setFillDrawable(fillDrawable);
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet.setLineWidth(lineWidth);
        dataSet.setColor(ContextCompat.getColor(context, R.color.white));
        dataSet.setDrawFilled(true);
        dataSet.setDrawCircles(false);
        dataSet.setDrawValues(false);
        applyData();
    }

    private void setupLeftAxis() {
        YAxis axisLeft = chart.getAxisLeft();
        axisLeft.setZeroLineColor(ContextCompat.getColor(context, R.color.colorTransparent));
        axisLeft.setTextColor(ContextCompat.getColor(context, R.color.white));
        axisLeft.setDrawZeroLine(false);
        // Grid lines are dashed with 5-unit dashes and 5-unit gaps at a phase of 80, drawn thin in
        // a translucent colour.
        axisLeft.enableGridDashedLine(5, 5, 80);
        axisLeft.setGridLineWidth(0.2f);
        axisLeft.setZeroLineWidth(0.0f);
        axisLeft.setDrawAxisLine(false);
        // Granularity 1 keeps y labels at whole-number steps.
        axisLeft.setGranularity(1f);
        axisLeft.setGridColor(ContextCompat.getColor(context, R.color.colorTransparent20));

        axisLeft.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase aAxis) {
                // Text colour, size and typeface are set on the axis each time a label is
                // requested, and the font is loaded from assets on every call.
                aAxis.setTextColor(ContextCompat.getColor(context, R.color.white));
                aAxis.setTextSize(12f);
                aAxis.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/iransfm.ttf"));

                // Values from 1 up show their truncated integer, so 3.7 shows "3"; below 1 the
                // truncated integer is multiplied by 60, so 0.5 shows "0" and -2 shows "-120".
                int index = (int) value;
                if (value < 1) {
                    return String.valueOf(index * 60);
                }

                return String.valueOf(index);
            }
        });
    }

    private void applyData() {

        // Wraps the single data set in LineData and attaches it to the chart.
        LineData data = new LineData(dataSet);
        data.setValueTextColor(ContextCompat.getColor(context, R.color.white));
        chart.setData(data);
    }

    private void hideRightAxis() {
        final YAxis yAxis = chart.getAxisRight();
        // Disabling the right axis leaves the left axis, which the data set depends on, as the
        // only y axis drawn.
        yAxis.setEnabled(false);
    }

    private void setupXAxis() {
        final XAxis xAxis = chart.getXAxis();
        final ValueFormatter axisFormatter = new ValueFormatter() {
            @Override
            public String getAxisLabel(final float value, final AxisBase aAxis) {
                aAxis.setTextColor(ContextCompat.getColor(context, R.color.white));
                aAxis.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/iransfm.ttf"));
                aAxis.setTextSize(12f);
                // The float x is truncated to an index into the profile's chart info list; an x
                // outside that list makes get throw.
                return profile.getChartInfoList().get((int) value).getMonthName();
            }
        };
        xAxis.setAxisLineColor(ContextCompat.getColor(context, R.color.colorTransparent20));
        xAxis.setValueFormatter(axisFormatter);
        // Granularity 1 keeps x labels at whole values, so each label maps to one entry of the
        // list.
        xAxis.setGranularity(1f);
        xAxis.setGridColor(ContextCompat.getColor(context, R.color.colorTransparent));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
    }
}
