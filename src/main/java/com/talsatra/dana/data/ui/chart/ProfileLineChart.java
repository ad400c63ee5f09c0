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
import com.talsatra.dana.R;
import com.talsatra.dana.data.model.user.UserProfileInfo;

import e.d.a.a.e.d_2;

import java.util.List;

/**
 * Builds and styles a line chart from entries, with x labels taken from the profile's chart info
 * list.
 */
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
        fillDrawable = ContextCompat.getDrawable(context, R.drawable.chart_fill_drawable);

        setup();
    }

    /**
     * setupDataSet must run first, because setupChartBase reads dataSet and applyData sets the
     * chart data.
     */
    private void setup() {
        setupDataSet();
        setupChartBase();
        setupXAxis();
        hideRightAxis();
        setupLeftAxis();
        chart.R(0, 5);
        chart.S(0, 5, YAxis.AxisDependency.LEFT);
        // redraw the chart
        chart.invalidate();
    }

    private void setupChartBase() {
        Description desc = new Description();
        desc.setText("");
        chart.setDescription(desc);
        chart.setDrawGridBackground(false);
        chart.setDrawBorders(false);
        chart.getLegend().I(0);

        YAxis yAxisLeft = chart.getAxisLeft();
        // Reads a value from the data set and passes it to the left axis, so the data set must
        // already exist.
        yAxisLeft.H(dataSet.G());
    }

    private void setupDataSet() {
        // The line uses cubic Bezier curves, a fill drawable and the left axis; the white colour
        // and flags are set next.
        dataSet = new LineDataSet(entries, label);
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        dataSet.setFillDrawable(fillDrawable);
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet.A0(lineWidth);
        dataSet.q0(ContextCompat.getColor(context, R.color.white));
        dataSet.y0(true);
        dataSet.B0(false);
        dataSet.r0(false);
        applyData();
    }

    private void setupLeftAxis() {
        YAxis axisLeft = chart.getAxisLeft();
        axisLeft.f0(ContextCompat.getColor(context, R.color.colorTransparent));
        axisLeft.h(ContextCompat.getColor(context, R.color.white));
        axisLeft.e0(false);
        // The Entry x values are used as indexes into profile.getChartInfoList() by the x-axis
        // formatter.
        axisLeft.l(5, 5, 80);
        axisLeft.L(0.2f);
        axisLeft.g0(0.0f);
        axisLeft.I(false);
        axisLeft.J(1f);
        axisLeft.K(ContextCompat.getColor(context, R.color.colorTransparent20));

        axisLeft.setValueFormatter(new d_2() {
            @Override
            public String a(float value, AxisBase aAxis) {
                aAxis.h(ContextCompat.getColor(context, R.color.white));
                aAxis.i(12f);
                aAxis.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/iransfm.ttf"));

                int index = (int) value;
                // Values below 1 truncate to index 0, so the label is always "0"; a value such as
                // 0.5 also shows "0".
                if (value < 1) {
                    return String.valueOf(index * 60);
                }

                // Other values are truncated, so 3.7 shows "3".
                return String.valueOf(index);
            }
        });
    }

    private void applyData() {

        LineData data = new LineData(dataSet);
        data.s(ContextCompat.getColor(context, R.color.white));
        chart.setData(data);
    }

    private void hideRightAxis() {
        final YAxis yAxis = chart.getAxisRight();
        // Disables the right axis so only the left axis shows values.
        yAxis.g(false);
    }

    private void setupXAxis() {
        final XAxis xAxis = chart.getXAxis();
        final d_2 axisFormatter = new d_2() {
            @Override
            public String a(final float value, final AxisBase aAxis) {
                aAxis.h(ContextCompat.getColor(context, R.color.white));
                aAxis.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/iransfm.ttf"));
                aAxis.i(12f);
                // The value is truncated to an index into the chart info list; a value outside the
                // list throws IndexOutOfBoundsException.
                return profile.getChartInfoList().get((int) value).getMonthName();
            }
        };
        xAxis.G(ContextCompat.getColor(context, R.color.colorTransparent20));
        xAxis.setValueFormatter(axisFormatter);
        xAxis.J(1f);
        xAxis.K(ContextCompat.getColor(context, R.color.colorTransparent));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.I(false);
    }
}
