/*
 * Turns each incoming push message's data payload into a system notification and, when the payload
 * carries a positive message id, also sends a "newMessage" broadcast so open screens can refresh.
 * onMessageReceived reads title, body and id from the data map, always calls showNotification, and
 * then calls sendRefreshBroadcast only for ids above zero.
 */
package com.talsatra.dana.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talsatra.dana.R;
import com.talsatra.dana.ui.activities.HomeActivity;
import com.talsatra.dana.ui.activities.MyCoursesActivity;
import com.talsatra.dana.ui.activities.NotificationActivity;

public class MessageService extends FirebaseMessagingService {

    /**
     * Sends an implicit broadcast with only an action set and no extras; any receiver registered
     * for "newMessage" gets it.
     */
    private void sendRefreshBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("newMessage");
        context.sendBroadcast(intent);
    }

    private void showNotification(Context context, String title, String body) {
        // The three intents become a back stack: tapping the notification opens the last one,
        // NotificationActivity, with MyCoursesActivity and HomeActivity beneath it, so Back walks
        // down to the home screen.
        Intent[] resultIntents = {
                new Intent(context, HomeActivity.class),
                new Intent(context, MyCoursesActivity.class),
                new Intent(context, NotificationActivity.class)
        };
        // FLAG_ONE_SHOT lets this pending intent fire only once; request code 0 is shared by every
        // notification this service posts.
        PendingIntent resultPendingIntent = PendingIntent.getActivities(context, 0, resultIntents,
                PendingIntent.FLAG_ONE_SHOT);

        // creating sound uri
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, "Dana_Channel")
                        .setSmallIcon(R.drawable.logo)
                        .setTicker(title)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setContentIntent(resultPendingIntent)
                        .setAutoCancel(true)
                        .setSound(soundUri);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        // Channels exist only from API 26; on those versions the builder's channel id must name a
        // created channel for the notification to appear, so the channel is created before notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("Dana_Channel", "Dana_Channel", NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        if (notificationManager != null) {
            // The notification id is fixed at 0, so each new message replaces the previous
            // notification instead of adding another.
            notificationManager.notify(0, notificationBuilder.build());
        }


    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Context context = getApplicationContext();


        String body = "";
        String title = "";
        String msgId;
        // If reading the data map throws, title and body fall back to empty strings and the id to
        // "-1", which later keeps the refresh broadcast from being sent.
        try {
            body = remoteMessage.getData().get("body");
            title = remoteMessage.getData().get("title");
            msgId = remoteMessage.getData().get("msgID");
        } catch (Exception e) {
            body = "";
            title = "";
            msgId = "-1";
        }

        // A missing id gives 0 and "-1" gives -1, so neither sends the broadcast; only values
        // above zero, such as "42", do.
        long messageId = msgId != null ? Long.parseLong(msgId) : 0;

        showNotification(context, title, body);
        if (messageId > 0)
            sendRefreshBroadcast(context);

    }

}
