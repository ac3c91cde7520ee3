package com.beldelio.gcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.beldelio.UMApp;
import com.beldelio.activity.HomeActivity;
import com.beldelio.activity.IssueDetailActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A push message becomes one notification whose tap opens the issue (type "10") or Home's notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The one notification posted, tapped: the Intent of the screen it opens. */
    private Intent tapTheNotification(String text) throws Exception {
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(text, posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        posted.get(0).contentIntent.send();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void fcmMessageOfAnIssueOpensTheIssue() throws Exception {
        UMApp.getApp().getPrefs().setLogged(true);
        Map<String, String> data = new HashMap<>();
        data.put("message", "Your issue was resolved");
        data.put("type", "10");
        data.put("issue_id", "42");
        data.put("notification_id", "7");
        Robolectric.setupService(MyFcmListenerService.class).onMessageReceived(new RemoteMessage(data));

        Intent opened = tapTheNotification("Your issue was resolved");
        assertEquals(IssueDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("42", opened.getStringExtra("extra.issue.id"));
        assertEquals("7", opened.getStringExtra("extra.issue.notification.id"));
    }

    @Test
    public void gcmMessageOfAnotherTypeOpensHomeNotifications() throws Exception {
        UMApp.getApp().getPrefs().setLogged(true);
        Bundle data = new Bundle();
        data.putString("message", "New comment");
        data.putString("type", "3");
        data.putString("notification_id", "8");
        Robolectric.setupService(ECGcmListenerService.class).onMessageReceived("sender", data);

        Intent opened = tapTheNotification("New comment");
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("8", opened.getStringExtra("extra.issue.notification.id"));
    }
}
