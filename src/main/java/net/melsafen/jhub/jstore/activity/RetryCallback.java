/*
 * A single callback that a screen implements so that its last request can be run again.
 */
package net.melsafen.jhub.jstore.activity;

/**
 * A screen that can run its last request again (InAppFacadeActivity.onRetry).
 */
public interface RetryCallback {
	void onRetry();
}
