/*
 * Connects the SDK to a hosting activity. The constructor stores the application context, and
 * onResume and onPause log a screen event named after the activity's local class name, but only
 * while the tracker is enabled.
 */
package net.melsafen.jhub.jstore.activity;

import android.app.Activity;

import net.melsafen.jhub.CharkhoneSdkApp;
import net.melsafen.jhub.service.Tracker;

/**
 * Ties the SDK to the screen that shows it: created before the screen's super.onCreate, it hands
 * the SDK the application context (for its preferences, settings and SMS action); with the tracker
 * on, the screen's resumes and pauses are logged.
 */
public class LifecycleHelper {

	public LifecycleHelper(Activity activity) {
		// The application context is stored rather than the activity, so the stored value outlives
		// this screen.
		CharkhoneSdkApp.setContext(activity.getApplicationContext());
	}

	public void onResume(Activity activity) {
		if (Tracker.isEnabled())
			Tracker.logEvent(activity, "Resume", null, "screen", activity.getLocalClassName());
	}

	public void onPause(Activity activity) {
		if (Tracker.isEnabled())
			Tracker.logEvent(activity, "Pause", null, "screen", activity.getLocalClassName());
	}
}
