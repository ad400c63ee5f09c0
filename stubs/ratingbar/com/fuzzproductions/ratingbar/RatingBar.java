package com.fuzzproductions.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for com.fuzzproductions.ratingbar.RatingBar (not served here): five stars, as many
 * filled as the rating (a part of one for a fraction), of the size and margins set.
 */
public class RatingBar extends View {

    private static final int STARS = 5;

    private float rating;
    private int starSize;
    private int starMargin;
    private final Paint filled = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint empty = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();

    public RatingBar(Context context) {
        this(context, null);
    }

    /**
     * Stars are drawn as a path in fixed colours and no attributes of the layout are read, while
     * the library's RatingBar draws its filled and empty star drawables and takes its settings
     * from XML attributes.
     */
    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        starSize = Math.round(20 * density);
        starMargin = Math.round(2 * density);
        filled.setColor(0xFFFFC107);
        empty.setColor(0xFFD6D6D6);
    }

    public void setRating(float rating) {
        this.rating = Math.max(0, Math.min(STARS, rating));
        invalidate();
    }

    public void setStarSizeInDp(int dp) {
        starSize = Math.round(dp * getResources().getDisplayMetrics().density);
        requestLayout();
        invalidate();
    }

    public void setStarMarginsInDP(int dp) {
        starMargin = Math.round(dp * getResources().getDisplayMetrics().density);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + STARS * starSize + 2 * STARS * starMargin;
        int height = getPaddingTop() + getPaddingBottom() + starSize + 2 * starMargin;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        float top = getPaddingTop() + starMargin;
        for (int i = 0; i < STARS; i++) {
            float left = getPaddingLeft() + starMargin + i * (starSize + 2 * starMargin);
            makeStar(left, top);
            canvas.drawPath(star, empty);
            float part = Math.max(0, Math.min(1, rating - (rtl ? STARS - 1 - i : i)));
            if (part > 0) {
                canvas.save();
                if (rtl)
                    canvas.clipRect(left + starSize * (1 - part), top, left + starSize, top + starSize);
                else
                    canvas.clipRect(left, top, left + starSize * part, top + starSize);
                canvas.drawPath(star, filled);
                canvas.restore();
            }
        }
    }

    /** A five-pointed star in the starSize square at left, top. */
    private void makeStar(float left, float top) {
        star.reset();
        float r = starSize / 2f;
        float cx = left + r;
        float cy = top + r;
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float radius = k % 2 == 0 ? r : r * 0.4f;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (k == 0)
                star.moveTo(x, y);
            else
                star.lineTo(x, y);
        }
        star.close();
    }
}
