/*
 * Prepares the app for Robolectric tests. start launches DanaServer, points the dana.api.url
 * system property at its address, and initializes Firebase and a Picasso singleton once per
 * process. signIn logs in through the registration screen, and stop shuts the server down and
 * clears the property.
 */
package com.talsatra.dana;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import com.talsatra.dana.ui.activities.RegistrationActivity;
import com.talsatra.dana.utilities.PreferenceHelper;

import stubserver.DanaServer;

/**
 * Hosts the app under Robolectric as a device would: the stand-in server on this machine with
 * dana.api.url pointing at it, and what the manifest's content providers set up at process start
 * (Robolectric starts none of them): Firebase from the app's own resources, and Picasso.
 */
public final class AppHost {

    private AppHost() {
    }

    public static DanaServer start() throws IOException {
        DanaServer server = new DanaServer();
        System.setProperty("dana.api.url", server.start());
        Context context = RuntimeEnvironment.getApplication();
        // Firebase refuses a second default app, so initialization runs only while no app exists
        // yet.
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context);
        }
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(context).build());
        } catch (IllegalStateException alreadySet) {
            // one Picasso per process, kept across tests
        }
        return server;
    }

    /** Signs a user in through the launcher's own login, as the login screen does, and waits for the stored session. */
    public static void signIn(String phone, String password) {
        RegistrationActivity start = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        start.login(phone, password);
        PreferenceHelper session = new PreferenceHelper(RuntimeEnvironment.getApplication());
        // Drives the main looper until the stored session reports a login, and fails after Await's
        // timeout.
        Await.until(session::isLoggedIn);
    }

    public static void stop(DanaServer server) {
        server.stop();
        // Cleared so that a later test does not reach the stopped server's address.
        System.clearProperty("dana.api.url");
    }
}
