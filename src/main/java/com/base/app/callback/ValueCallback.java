/*
 * A generic callback with a single method; E is the type of the value handed back.
 */
package com.base.app.callback;

/**
 * Hands one value back to the caller when an asynchronous step has ended.
 */
public interface ValueCallback<E> {
    void onResult(E value);
}
