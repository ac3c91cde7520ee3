/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification.
 * onMessageReceived takes the body text from the notification payload, falling back to the data
 * "message" key, copies the data keys into fields, and then calls sendNotification, which reads
 * those fields to choose the screen a tap opens. The fields are state shared by the two calls, so
 * sendNotification has to run after they are set for the same message. On Android O and later the
 * notification is posted to a high-importance channel that is registered just before posting.
 */
package com.beldelio.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.activity.HomeActivity;
import com.beldelio.activity.IssueDetailActivity;

import java.util.Random;

public class MyFcmListenerService extends FirebaseMessagingService {
    private NotificationManager mNotificationManager;
    private String issueId = "";
    private String notificationId;
    private String type = "";
    private int statusCode;
    private boolean isResolvedStatus = false;
    private boolean isNotification = false;
    private String content = "";
    /**
     * Created only on Android O and later; on earlier versions it stays null and is never read.
     */
    NotificationChannel mChannel;
    /**
     * The builder is given this channel id on every version, but the channel itself is created
     * under it only on Android O and later.
     */
    String CHANNEL_ID = "311ChannelId";

    /**
     * The new token is only logged here; nothing in this method stores it or sends it on.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e("Firebase", "onNewToken" + token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String body = "";
        // The notification part and its body can each be absent, as in a data-only message, so
        // both are checked before the body is read.
        if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null) {
            body = remoteMessage.getNotification().getBody();
        }
        // An empty notification body counts as missing, so the data "message" value is used
        // instead; if neither exists the body stays "" and the notification is built with empty
        // text.
        if (body.isEmpty()) {
            if (remoteMessage.getData().containsKey("message")) {
                body = remoteMessage.getData().get("message");
            }
        }
        // Like the keys below, this is set from this message alone, null when the message lacks
        // the key.
        content = remoteMessage.getData().get("content");
        issueId = remoteMessage.getData().get("issue_id");

        notificationId = remoteMessage.getData().get("notification_id");

        // parseBoolean gives true only for "true" in any letter case, so a missing key or any
        // other value gives false.
        isNotification = Boolean.parseBoolean(remoteMessage.getData().get("is_notification"));

        // A missing type is null here, which sendNotification checks for before comparing it with
        // "10".
        type = remoteMessage.getData().get("type");

        sendNotification(body, statusCode);
    }

    /**
     * Picks the tap target from the login state and the type field, wraps it in a PendingIntent,
     * then builds the notification, registers the channel and posts it under a random id.
     */
    private void sendNotification(String messageBody, int statusCode) {
        mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent;
        // When the user is not logged in, the intent gets a data URI and an action built from the
        // current time, so it differs in data and action, which Intent.filterEquals compares, from
        // intents made for earlier messages.
        if (UMApp.getApp().getPrefs().isLogged()) {
            intent = new Intent(this, HomeActivity.class);
        } else {
            intent = new Intent(this, HomeActivity.class);
            intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
            intent.setAction("actionstring" + System.currentTimeMillis());
        }

        if (UMApp.getApp().getPrefs().isLogged()) {
            // Type "10" opens the issue detail screen with the issue id; any other type, null
            // included, opens the home screen with the notification id.
            if (type != null && type.equals("10")) {
                intent = new Intent(this, IssueDetailActivity.class);
                intent.putExtra("extra.issue.id", issueId);
            } else {
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra("extra.issue.notification.id", notificationId);
            }

            // For the issue-detail intent this is the only place the notification id is added; for
            // the home intent it puts the same value again.
            if (notificationId != null) {
                intent.putExtra("extra.issue.notification.id", notificationId);
            }

        } else {
            Intent homeIntent = new Intent(this, HomeActivity.class);
            homeIntent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
            homeIntent.setAction("actionstring" + System.currentTimeMillis());
        }

        // The request code is the notification's own id, so each notification showing keeps its
        // own PendingIntent and extras; FLAG_UPDATE_CURRENT refreshes only one under a repeated id.
        int id = new Random().nextInt();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // On Android O and later the channel's importance decides how the notification alerts; the
        // builder's setPriority plays that role on earlier versions.
        CharSequence name = getString(R.string.channel_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
        }


        Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.ic_launcher);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_push_notification)
                .setLargeIcon(largeIcon)
                .setContentTitle(getString(R.string.app_name) + " Notification")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setChannelId(CHANNEL_ID)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentText(messageBody);

        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(pendingIntent);
        // This must come before notify so the channel exists when the notification is posted; for
        // an id that already exists the system keeps the user's settings and importance and may
        // only update the name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(mChannel);
        }

        // Falls back to the alarm sound when no default notification sound is set.
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (soundUri == null) {
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

            if (soundUri == null) {
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            }
        }
        Notification notification = notificationBuilder.build();
        notification.sound = soundUri;
        // The vibrate flag is ORed in so any other default bits already on the notification are
        // kept.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // Random id over the whole int range, so a repeated id, which would replace the
        // notification showing under it, is rare.
        mNotificationManager.notify(id, notification);

    }

}
