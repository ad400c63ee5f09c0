/*
 * A price label that shows a cost with thousands separators and a unit label beside it. The
 * starting value comes from the cost XML attribute, defaulting to 0. The setters differ only in
 * how they treat zero and whether they show freeLine. Each setter also stores the value, narrowed
 * to int, in cost.
 */
package com.talsatra.dana.ui.components.relativelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.talsatra.dana.R;

import app.res.attrs.Styleable;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class CostView extends RelativeLayout {
    private AppCompatTextView costText;
    private AppCompatTextView tomanLabel;
    /**
     * Setters take a long but store it here cast to int.
     */
    private int cost = 0;
    private View freeLine;

    public CostView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        initView(context, attributeSet);
    }

    private static String formatCost(long cost) {
        // Locale.US gives comma separators and ASCII digits; for example, 1250000 becomes
        // "1,250,000".
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        formatter.applyPattern("#,###,###,###");

        return formatter.format(cost);
    }

    private void initView(Context context, AttributeSet attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_cost, this, true);

        costText = findViewById(R.id.cost_txt);
        freeLine = findViewById(R.id.free_line);
        tomanLabel = findViewById(R.id.txt_toman);

        // The TypedArray must be recycled, so the read is wrapped in try/finally.
        TypedArray valuesFromXml = context.getTheme().obtainStyledAttributes(attributeSet, Styleable.CostView, 0, 0);

        try {
            // If the cost is not set in XML, it stays 0.
            cost = valuesFromXml.getInteger(R.styleable.CostView_cost, cost);
        } finally {
            valuesFromXml.recycle();
        }

        // Renders the XML value, so a cost of 0 in XML shows the zero text.
        setCostText(cost);
    }

    public long getCost() {
        return cost;
    }

    public AppCompatTextView getCostTextView() {
        return costText;
    }

    public AppCompatTextView getTomanLabelTextView() {
        return tomanLabel;
    }

    /**
     * Zero shows a fixed word instead of a number and clears the unit label; any other value shows
     * the formatted number and the unit.
     */
    public void setCostText(long newCost) {
        cost = (int) newCost;
        if (newCost == 0) {
            costText.setText("رایگان");
            tomanLabel.setText("");
        } else {
            costText.setText(formatCost(newCost));
            tomanLabel.setText("تومان");
        }
    }

    public void setCostTextColor(@ColorRes int colorRes) {
        if (costText != null && getContext() != null) {
            costText.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        }
    }

    /**
     * Unlike setCostText, this formats the number even when it is 0 and always shows the unit.
     */
    public void setCostWithZeroText(long newCost) {
        cost = (int)newCost;
        costText.setText(formatCost(newCost));
        tomanLabel.setText("تومان");
    }

    /**
     * Shows the formatted cost with the unit and makes freeLine visible; nothing in this class
     * hides freeLine again.
     */
    public void setFree(long newCost) {
        cost = (int)newCost;
        costText.setText(formatCost(newCost));
        tomanLabel.setText("تومان");

        freeLine.setVisibility(View.VISIBLE);
    }

    public void setTomanLabelTextColor(@ColorRes int colorRes) {
        if (tomanLabel != null && getContext() != null) {
            tomanLabel.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        }
    }
}
