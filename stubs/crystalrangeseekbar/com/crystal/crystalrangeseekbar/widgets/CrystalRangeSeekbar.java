package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

/**
 * Stand-in for com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar (not served here): a bar
 * from the min to the max value with two thumbs the user drags, values kept on whole steps; the
 * change listener hears the range while a thumb moves (and on apply()), the final-value listener
 * when it is let go. Setters take effect on apply().
 */
public class CrystalRangeSeekbar extends View {

    private float minValue = 0;
    private float maxValue = 100;
    private float steps = 0;
    private float minStartValue = Float.NaN;
    private float maxStartValue = Float.NaN;
    private float selectedMin = 0;
    private float selectedMax = 100;
    private int dragging = -1;

    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalValueListener;

    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint range = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumb = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float barHeight;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes are not read here, so XML settings such as min_value, max_value or
        // bar_color have no effect and the bar, range and thumb colours are fixed. The library
        // reads them from attrs.
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        barHeight = 4 * density;
        bar.setColor(0xFFD6D6D6);
        range.setColor(0xFF2196F3);
        thumb.setColor(0xFF1976D2);
    }

    public CrystalRangeSeekbar setMinValue(float minValue) {
        this.minValue = minValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    /** The values move in multiples of this from the min value (0: no steps). */
    public CrystalRangeSeekbar setSteps(float steps) {
        this.steps = steps;
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
        return this;
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        changeListener = listener;
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    /** Takes the values set: the thumbs go to the start values (or the ends), kept within min..max. */
    public void apply() {
        if (maxValue < minValue)
            maxValue = minValue;
        selectedMin = snap(Float.isNaN(minStartValue) ? minValue : minStartValue);
        selectedMax = Math.max(selectedMin, snap(Float.isNaN(maxStartValue) ? maxValue : maxStartValue));
        invalidate();
        if (changeListener != null)
            changeListener.valueChanged(selectedMin, selectedMax);
    }

    private float snap(float value) {
        value = Math.max(minValue, Math.min(maxValue, value));
        if (steps > 0)
            value = Math.min(maxValue, minValue + Math.round((value - minValue) / steps) * steps);
        return value;
    }

    private float left() {
        return getPaddingLeft() + thumbRadius;
    }

    private float width() {
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius);
    }

    private float toX(float value) {
        float fraction = maxValue > minValue ? (value - minValue) / (maxValue - minValue) : 0;
        return left() + fraction * width();
    }

    private float toValue(float x) {
        return minValue + Math.max(0, Math.min(1, (x - left()) / width())) * (maxValue - minValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * thumbRadius);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawRect(left(), cy - barHeight / 2, left() + width(), cy + barHeight / 2, bar);
        float minX = toX(selectedMin);
        float maxX = toX(selectedMax);
        canvas.drawRect(minX, cy - barHeight / 2, maxX, cy + barHeight / 2, range);
        canvas.drawCircle(minX, cy, thumbRadius, thumb);
        canvas.drawCircle(maxX, cy, thumbRadius, thumb);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        float value = snap(toValue(event.getX()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // the nearer thumb; where both sit together, the one the finger is past
                float toMin = Math.abs(event.getX() - toX(selectedMin));
                float toMax = Math.abs(event.getX() - toX(selectedMax));
                dragging = toMin < toMax || (toMin == toMax && event.getX() < toX(selectedMin)) ? 0 : 1;
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                move(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging >= 0)
                    move(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging >= 0) {
                    dragging = -1;
                    if (finalValueListener != null)
                        finalValueListener.finalValue(selectedMin, selectedMax);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void move(float value) {
        if (dragging == 0)
            selectedMin = Math.min(value, selectedMax);
        else
            selectedMax = Math.max(value, selectedMin);
        invalidate();
        if (changeListener != null)
            changeListener.valueChanged(selectedMin, selectedMax);
    }
}
