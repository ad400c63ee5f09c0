/*
 * Polls a condition and idles the Robolectric main looper between checks so that queued callbacks
 * run, failing after 10 seconds.
 */
package com.talsatra.dana;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Runs the paused main looper until a condition holds: background tasks and Retrofit deliver
 * their results there.
 */
public final class Await {

    private Await() {
    }

    public static void until(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for the result");
            }
            // Each pass runs everything queued on the main looper. The 5 ms sleep gives background
            // threads time to post more work.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns without checking the condition again.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
