package com.talsatra.dana.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.talsatra.dana.AppHost;
import com.talsatra.dana.Await;
import com.talsatra.dana.ui.activities.HomeActivity;
import com.talsatra.dana.ui.activities.MyCoursesActivity;
import com.talsatra.dana.ui.activities.NotificationActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

import stubserver.DanaServer;

/** Push messages and the device's push token. */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {

    /**
     * Set in startServer and queried in the token test for the token the server recorded.
     */
    private DanaServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.start();
    }

    @After
    public void stopServer() {
        AppHost.stop(server);
    }

    @Test
    public void aMessageShowsANotificationThatOpensNotificationsAndTellsMyCoursesToRefresh() {
        Application app = RuntimeEnvironment.getApplication();
        // The message carries only data keys (title, body, msgID), and these give the
        // notification's title and text.
        Robolectric.setupService(MessageService.class).onMessageReceived(new RemoteMessage.Builder("server")
                .addData("title", "پیام تازه").addData("body", "دوره جدید منتشر شد").addData("msgID", "7").build());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification posted under id 0.
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("Dana_Channel", shown.getChannelId());
        assertEquals("پیام تازه", shadowOf(shown).getContentTitle().toString());
        assertEquals("دوره جدید منتشر شد", shadowOf(shown).getContentText().toString());
        // The content intent holds a back stack: Home at the bottom, then MyCourses, with
        // Notification on top.
        List<Intent> opened = Arrays.asList(shadowOf(shown.contentIntent).getSavedIntents());
        assertEquals(HomeActivity.class.getName(), opened.get(0).getComponent().getClassName());
        assertEquals(MyCoursesActivity.class.getName(), opened.get(1).getComponent().getClassName());
        assertEquals(NotificationActivity.class.getName(), opened.get(2).getComponent().getClassName());
        // The "newMessage" broadcast is how the service tells my courses to refresh.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "newMessage".equals(i.getAction())));
    }

    @Test
    public void theDevicesPushTokenReachesTheServerWhenTheUserSignsIn() throws Exception {
        storeDeviceToken("device-token-1");
        try {
            AppHost.signIn("09120000000", "secret1");
            // Nothing but sign-in runs here, so the server can only have got the token through the
            // sign-in flow.
            Await.until(() -> "device-token-1".equals(server.deviceToken("09120000000")));
        } finally {
            // Removed in finally because the store is static and would otherwise carry the token
            // into later tests.
            storeDeviceToken(null);
        }
    }

    /**
     * Puts the token that Google Play services would have left on the device where Firebase's
     * instance id reads it. Its store stays in a static field from the first test that used it,
     * so the token goes into that store's own preferences (and null takes it out again).
     */
    private static void storeDeviceToken(String token) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The entry key is built from the sender id in the default FirebaseApp's options.
        String sender = FirebaseApp.getInstance().getOptions().getGcmSenderId();
        // The app's current versionCode is stored next to the token as appVersion, along with the
        // current time.
        String version = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        String entry = new JSONObject().put("token", token).put("appVersion", version).put("timestamp", System.currentTimeMillis()).toString();
        // Called first so the static store exists before its field is read with store.get(null).
        FirebaseInstanceId.getInstance();
        for (Field store : FirebaseInstanceId.class.getDeclaredFields()) {
            // Only static fields whose type belongs to the com.google.firebase.iid package are
            // treated as the store.
            if (!Modifier.isStatic(store.getModifiers()) || !store.getType().getName().startsWith("com.google.firebase.iid")) continue;
            store.setAccessible(true);
            for (Field preferences : store.getType().getDeclaredFields()) {
                // Every SharedPreferences field of the store type is written. commit is
                // synchronous, so the entry is in place before sign-in.
                if (preferences.getType() != SharedPreferences.class) continue;
                preferences.setAccessible(true);
                SharedPreferences.Editor editor = ((SharedPreferences) preferences.get(store.get(null))).edit();
                (token == null ? editor.remove("|T|" + sender + "|*") : editor.putString("|T|" + sender + "|*", entry)).commit();
            }
        }
    }
}
