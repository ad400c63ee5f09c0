package net.melsafen.jhub.util;

import android.content.Context;
import android.content.SharedPreferences;

import net.melsafen.jhub.CharkhoneSdkApp;

/** Stand-in for the payment SDK's preferences helper (net.melsafen.jhub.util.PrefsUtil). */
public class PrefsUtil {

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ch_sdk", Context.MODE_PRIVATE);
    }

    public static void putLong(String key, long value) {
        prefs(CharkhoneSdkApp.getContext()).edit().putLong(key, value).apply();
    }
}
