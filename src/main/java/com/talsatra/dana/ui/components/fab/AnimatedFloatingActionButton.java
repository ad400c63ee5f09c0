/*
 * Infers scroll direction from the on-screen position of an anchor view and slides the button out
 * of view or back in. attachScrollListener registers a callback that compares the anchor's y with
 * the previous y and calls animateHide only when the hidden flag must flip. setRegistered turns
 * this off: the button goes GONE and the callback returns early.
 */
package com.talsatra.dana.ui.components.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Floating action button that slides out and back in
 * while an attached scroll view is scrolled.
 */
public class AnimatedFloatingActionButton extends FloatingActionButton {

    // location of the anchor view on the screen
    private int[] screenLocation = {0, 0};
    /**
     * Starts at 0, so the first callback usually sees a larger y, takes it as scrolling up, and
     * does nothing because the button is not hidden.
     */
    private int lastScreenY = 0;
    private boolean hidden = false;
    private boolean registered;

    public AnimatedFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hiding drops elevation to 0 and slides the button down 1.5 times its height in 200 ms;
     * showing slides it back and restores elevation 5 only once the slide ends.
     */
    private void animateHide(boolean to) {
        ViewPropertyAnimator viewPropertyAnimator = animate();

        if (to) {
            setCompatElevation(0);
            viewPropertyAnimator.setDuration(200).translationY(getHeight() * 1.5f)
                    .start();
        } else viewPropertyAnimator.translationY(0)
                .setDuration(200)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        setCompatElevation(5);
                    }
                }).start();
    }

    /**
     * Each call adds a further listener to the scroll view's tree observer; none is removed here.
     */
    public void attachScrollListener(ScrollView scrollView, final View anchor) {
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // it won't perform any action if the button is hidden
                if (registered)
                    return;

                anchor.getLocationOnScreen(screenLocation);

                // A falling y for the anchor, for example 400 to 380, means the content moved up.
                if (screenLocation[1] < lastScreenY) {
                    // Scrolling down
                    if (!hidden) {
                        animateHide(true);
                        hidden = !hidden;
                    }
                } else {
                    // Scrolling up
                    if (hidden) {
                        animateHide(false);
                        hidden = !hidden;
                    }
                }

                lastScreenY = screenLocation[1];
            }
        });
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
        if (registered)
            setVisibility(View.GONE);
        else
            setVisibility(View.VISIBLE);
    }
}
