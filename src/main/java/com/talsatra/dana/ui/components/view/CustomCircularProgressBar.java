/*
 * Draws a ring: a full oval in the track color, then an arc in the primary color that starts at
 * twelve o'clock and sweeps clockwise by the progress share of 360 degrees. setProgress clamps the
 * value and invalidates the view. onDraw rebuilds the bounds from the current size and padding on
 * every pass.
 */
package com.talsatra.dana.ui.components.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.talsatra.dana.R;

/**
 * Download progress ring: a faint full circle with an arc over it that grows clockwise from the
 * top, from 0 to 100 percent.
 */
public class CustomCircularProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by every onDraw, so drawing allocates no new rectangle.
     */
    private final RectF bounds = new RectF();
    private int progress;

    public CustomCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Three density-independent pixels, for example 6 px at density 2. Both paints share this
        // width, so the arc lies exactly over the track.
        float strokeWidth = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.colorCourseNotFinish));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    /**
     * Values outside 0 to 100 are drawn as the nearest end.
     */
    public void setProgress(int progress) {
        // For example, 150 is stored as 100 and -5 as 0. invalidate then schedules a redraw with
        // the new value.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A stroke is centered on the oval's edge, so insetting by half its width keeps the whole
        // stroke inside the padded area instead of clipping it.
        float inset = trackPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);

        canvas.drawOval(bounds, trackPaint);
        // At progress 25 the sweep is 90 degrees, ending at three o'clock. Passing false for
        // useCenter draws only the arc, not a pie wedge.
        canvas.drawArc(bounds, -90f, 360f * progress / 100f, false, progressPaint);
    }
}
