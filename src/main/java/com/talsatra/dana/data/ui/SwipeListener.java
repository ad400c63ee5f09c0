/*
 * Turns one touch into one of four swipe directions: it records where the finger goes down, and on
 * lift compares the travel on each axis with a threshold of 42 density-independent pixels before
 * calling the matching SwipeCallback method. Horizontal travel is checked first, so a diagonal
 * that passes the threshold on both axes is reported as left or right.
 */
package com.talsatra.dana.data.ui;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

public class SwipeListener implements View.OnTouchListener {
    private final int swipeThreshold;

    private float downX;
    private float downY;
    private float upX;
    private float upY;

    private SwipeCallback listener;

    public SwipeListener(Context context, SwipeCallback listener) {
        this.listener = listener;
        DisplayMetrics metrics = new DisplayMetrics();
        // The context is cast to Activity to read display metrics, so any other Context type
        // throws a ClassCastException here.
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);

        // The pixel threshold scales with screen density: at density 2.0 it is 84 px, at 3.0 it is
        // 126 px.
        swipeThreshold = (int) (metrics.density * 42);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();


                // Consuming ACTION_DOWN lets this view keep receiving the later events of the
                // gesture, including ACTION_UP.
                return true;
            }
            case MotionEvent.ACTION_UP: {
                upX = event.getX();
                upY = event.getY();

                // Deltas are start minus end, so a negative deltaX means the finger moved right:
                // down at x 100 and up at x 250 gives -150, past an 84 px threshold, so
                // onSwipeRight fires. Travel exactly equal to the threshold does not count.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                // swipe horizontal?
                if (Math.abs(deltaX) > swipeThreshold) {
                    // left or right
                    if (deltaX < 0) {
                        if (listener != null) {
                            listener.onSwipeRight();
                        }
                        return true;
                    }

                    if (deltaX > 0) {
                        if (listener != null) {
                            listener.onSwipeLeft();
                        }
                        return true;
                    }
                }

                // swipe vertical?
                if (Math.abs(deltaY) > swipeThreshold) {
                    // top or down
                    if (deltaY < 0) {
                        // A negative deltaY means the lift point is lower on screen than the down
                        // point, since y grows downward.
                        if (listener != null) {
                            listener.onSwipeDown();
                        }
                        return true;
                    }

                    if (deltaY > 0) {
                        if (listener != null) {
                            listener.onSwipeUp();
                        }
                        return true;
                    }
                }

                // When neither axis passes the threshold the touch is left unconsumed, as is any
                // action other than down or up.
                return false;
            }
        }

        return false;
    }

    public interface SwipeCallback {
        void onSwipeRight();

        void onSwipeDown();

        void onSwipeLeft();

        void onSwipeUp();
    }
}
