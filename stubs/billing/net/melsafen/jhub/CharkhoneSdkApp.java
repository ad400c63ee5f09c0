/*
 * Keeps the SDK's settings in static fields shared across the process; setContext stores the given
 * context's application context, or the context itself when that is null.
 */
package net.melsafen.jhub;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the payment SDK's application class (net.melsafen.jhub.CharkhoneSdkApp, not served
 * by any registry here): the SDK's static settings and its application context. The context is
 * taken from the app when it is used as the application class, or from the first facade screen.
 */
public class CharkhoneSdkApp extends Application {

    public static final String TAG = "CharkhoneSdk";

    /** Lets the host veto a phone number before the SMS step. */
    public interface StepListener {
        boolean nextStep(String msisdn);
    }

    private static Context context;
    private static Boolean fullScreen;
    private static Integer iconResource;
    private static StepListener stepListener;

    @Override
    public void onCreate() {
        super.onCreate();
        setContext(this);
    }

    /** Keeps the application context of the given one. */
    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static Boolean isFullScreen() {
        return fullScreen;
    }

    public static void setFullScreen(Boolean value) {
        fullScreen = value;
    }

    public static Integer getIconResource() {
        return iconResource;
    }

    public static void setIconResource(Integer drawableId) {
        iconResource = drawableId;
    }

    public static StepListener getStepListener() {
        return stepListener;
    }

    public static void setStepListener(StepListener listener) {
        stepListener = listener;
    }
}
