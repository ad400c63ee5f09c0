package net.melsafen.jhub.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import net.melsafen.jhub.CharkhoneSdkApp;
import net.melsafen.jhub.util.PrefsUtil;
import net.melsafen.jhub.util.PropertyUtils;

import java.util.UUID;

/**
 * Stand-in for the payment SDK's event tracker (net.melsafen.jhub.service.Tracker): on only when
 * the SDK's params.properties says tracker.enabled=true; events go to the log, under a tracker id
 * made once per install.
 */
public class Tracker {

    private static boolean initialized;

    public static boolean isEnabled() {
        return "true".equals(PropertyUtils.getProperty("params.properties", "tracker.enabled"));
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static void init(Context context, Activity host) {
        Log.i(CharkhoneSdkApp.TAG, "tracker " + getTrackerId(context) + " started by " + host.getLocalClassName());
        initialized = true;
    }

    public static void logEvent(Context context, String event, Long factorId, String label, String value) {
        Log.i(CharkhoneSdkApp.TAG, "tracker " + getTrackerId(context) + ": " + event + " factor=" + factorId
                + (label != null ? " " + label + "=" + value : ""));
    }

    public static String getTrackerId(Context context) {
        SharedPreferences prefs = PrefsUtil.prefs(context);
        String id = prefs.getString("trackerId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("trackerId", id).apply();
        }
        return id;
    }
}
