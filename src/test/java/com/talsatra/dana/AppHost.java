package com.talsatra.dana;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.squareup.picasso.Picasso;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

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

    public static void stop(DanaServer server) {
        server.stop();
        System.clearProperty("dana.api.url");
    }
}
