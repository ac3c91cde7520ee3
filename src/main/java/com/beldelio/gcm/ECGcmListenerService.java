package com.beldelio.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.activity.HomeActivity;
import com.beldelio.activity.IssueDetailActivity;
import com.beldelio.utils.LogTag;

import java.util.Random;

/**
 * Turns each received GCM message into one system notification. The message fields are kept in
 * instance fields that sendNotification reads.
 */
public class ECGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";
    private NotificationManager mNotificationManager;
    private int statusCode;
    private boolean isResolvedStatus = false;
    private boolean isNotification = false;
    String issueId = "";
    String notificationId;
    String type = "";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        LogTag.v("data " + data);
        String message = data.getString("message");
        // Each field is set from this message alone, so a message without a key holds no value
        // left from an earlier one.
        issueId = data.getString("issue_id", "");
        notificationId = data.getString("notification_id");

        isNotification = Boolean.parseBoolean(data.getString("is_notification"));

        type = data.getString("type", "");
        sendNotification(message, statusCode);
    }

    private void sendNotification(String messageBody, int statusCode) {
        mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent;
        if (UMApp.getApp().getPrefs().isLogged()) {
            intent = new Intent(this, HomeActivity.class);
        } else {
            intent = new Intent(this, HomeActivity.class);
            // The timestamped data URI and action make this intent unequal to earlier ones under
            // Intent.filterEquals, so its PendingIntent is not matched to an older one.
            intent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
            intent.setAction("actionstring" + System.currentTimeMillis());

        }

        // When logged in, the intent chosen above is replaced. Type "10" opens the issue detail;
        // any other type, or null, opens home.
        if(UMApp.getApp().getPrefs().isLogged()){
            if (type != null && type.equals("10")) {
                intent = new Intent(this, IssueDetailActivity.class);
                intent.putExtra("extra.issue.id", issueId);
            } else {
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra("extra.issue.notification.id", notificationId);
            }

            // This also adds the notification id to the issue-detail intent whenever the message
            // carries one.
            if (notificationId != null) {
                intent.putExtra("extra.issue.notification.id", notificationId);
            }
        }
        else {
            Intent homeIntent = new Intent(this, HomeActivity.class);
            homeIntent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
            homeIntent.setAction("actionstring" + System.currentTimeMillis());
        }
        // The request code is the notification's own id, so each notification showing keeps its
        // own PendingIntent and extras; FLAG_UPDATE_CURRENT refreshes only one under a repeated id.
        int id = new Random().nextInt();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.ic_launcher);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_push_notification)
                .setLargeIcon(largeIcon)
                .setContentTitle(getString(R.string.app_name) + " Notification")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentText(messageBody);

        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(pendingIntent);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Falls back to the alarm tone when no default notification sound is set. soundUri can
        // still end up null.
        if (soundUri == null) {
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

            if (soundUri == null) {
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            }
        }

        Notification notification = notificationBuilder.build();
        notification.sound = soundUri;
        // Adds vibration on top of whatever defaults the builder already set.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // The id is random over the whole int range, so notifications stack. Only when two
        // messages draw the same id, which is rare, does the later one replace the earlier.
        mNotificationManager.notify(id, notification);
    }
}
