/*
 * toggle() flips the state first and measures the target height under the new line limit. It then
 * animates the layout height from the current height to the target with a ValueAnimator, and at
 * the end restores the real limit and wrap_content. A toggle during a running animation cancels it
 * and starts again from the current height.
 */
package com.talsatra.dana.ui.components.textview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import ui.html.TextTarget;

/**
 * Description text that shows its first lines (android:maxLines, else 4) and expands to the whole
 * text on toggle(), animating its height. isExpanded() and isCollapsed() give the state toggle()
 * has switched to, also while the animation runs.
 */
public class ExpandableRegular extends TextTarget {
    /**
     * Used when the XML sets no usable line limit.
     */
    private static final int DEFAULT_COLLAPSED_LINES = 4;
    private static final long ANIMATION_DURATION = 300L;

    private int collapsedMaxLines;
    private boolean expanded;
    private TimeInterpolator interpolator;
    private ValueAnimator animator;

    public ExpandableRegular(Context context, AttributeSet attrs) {
        super(context, attrs);

        int xmlMaxLines = getMaxLines();
        // A non-positive or unlimited (Integer.MAX_VALUE) value falls back to 4, while
        // android:maxLines="3" keeps 3.
        collapsedMaxLines = xmlMaxLines > 0 && xmlMaxLines != Integer.MAX_VALUE ? xmlMaxLines : DEFAULT_COLLAPSED_LINES;
        setMaxLines(collapsedMaxLines);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void toggle() {
        if (animator != null) {
            // Cancelling runs the end listener with the old state, before expanded flips, which
            // resets the height to wrap_content and clears animator.
            animator.cancel();
        }

        expanded = !expanded;
        final int startHeight = getHeight();

        // Both ends are measured with every line shown; while collapsing, the line limit is only
        // applied once the height has shrunk, so the text is not cut before the animation.
        setMaxLines(expanded ? Integer.MAX_VALUE : collapsedMaxLines);
        // Measured at the current width with unbounded height, so the result is the text's natural
        // height under the new limit.
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int endHeight = getMeasuredHeight();

        // There is nothing to animate when the view has no width yet or the heights are equal. The
        // limit is already set, so a layout pass applies the new state at once.
        if (getWidth() == 0 || startHeight == endHeight) {
            requestLayout();
            return;
        }

        setMaxLines(Integer.MAX_VALUE);
        animator = ValueAnimator.ofInt(startHeight, endHeight);
        animator.setDuration(ANIMATION_DURATION);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = getLayoutParams();
                // Each frame sets the layout height to the animated value, which triggers a new
                // layout.
                params.height = (int) animation.getAnimatedValue();
                setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Restoring the final limit and wrap_content lets later text changes resize the
                // view normally. A null animator means no animation is running.
                setMaxLines(expanded ? Integer.MAX_VALUE : collapsedMaxLines);
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(params);
                animator = null;
            }
        });
        animator.start();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isCollapsed() {
        return !expanded;
    }

    /**
     * Applies only to animations started after this call. Null keeps the animator's default.
     */
    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }
}
