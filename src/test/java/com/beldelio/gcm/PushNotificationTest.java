/*
 * Feeds push payloads to the two listener services, the Firebase one taking a RemoteMessage and
 * the other a sender and a Bundle, after marking the user signed in. tapEachNotification then
 * reads every notification Robolectric's NotificationManager shadow holds, fires each one's
 * PendingIntent and collects the activity start it produced. The tests check the started class and
 * the issue extras against the payload. Results are keyed by notification text, so each message in
 * a test must carry distinct text.
 */
package com.beldelio.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import java.util.Map;

/** A push message becomes one notification whose tap opens the issue (type "10") or Home's notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * Robolectric's application, used both for the notification service and for the shadow's queue
     * of started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Each notification showing, tapped: the Intent of the screen it opens, by the notification's text. */
    private Map<String, Intent> tapEachNotification() throws Exception {
        Map<String, Intent> opened = new HashMap<>();
        for (Notification posted : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // Under Robolectric, sending the content intent records the activity start instead of
            // showing a screen.
            posted.contentIntent.send();
            // getNextStartedActivity pops the oldest recorded start, so the pairing holds only if
            // each send records exactly one start. Two notifications with the same text would
            // collapse into one map entry.
            opened.put(posted.extras.getString(Notification.EXTRA_TEXT), shadowOf(app).getNextStartedActivity());
        }
        return opened;
    }

    @Test
    public void eachFcmMessageOfAnIssueOpensItsIssue() throws Exception {
        UMApp.getApp().getPrefs().setLogged(true);
        for (String issue : new String[]{"42", "43"}) {
            Map<String, String> data = new HashMap<>();
            data.put("message", "Your issue " + issue + " was resolved");
            data.put("type", "10");
            data.put("issue_id", issue);
            // Gives notification ids "742" and "743", which the loop below expects back in the
            // extra.
            data.put("notification_id", "7" + issue);
            // A fresh service instance handles each message.
            Robolectric.setupService(MyFcmListenerService.class).onMessageReceived(new RemoteMessage(data));
        }

        // Two notifications show unless both drew the same id: then the newer replaced the older.
        Map<String, Intent> opened = tapEachNotification();
        // Only the newer message is required, since it may have replaced the older one.
        assertTrue(opened.containsKey("Your issue 43 was resolved"));
        for (Map.Entry<String, Intent> each : opened.entrySet()) {
            // Dropping every non-digit turns "Your issue 43 was resolved" into "43".
            String issue = each.getKey().replaceAll("\\D", "");
            assertEquals(IssueDetailActivity.class.getName(), each.getValue().getComponent().getClassName());
            assertEquals(issue, each.getValue().getStringExtra("extra.issue.id"));
            assertEquals("7" + issue, each.getValue().getStringExtra("extra.issue.notification.id"));
        }
    }

    @Test
    public void eachGcmMessageOfAnotherTypeOpensHomeNotifications() throws Exception {
        UMApp.getApp().getPrefs().setLogged(true);
        for (String id : new String[]{"8", "9"}) {
            Bundle data = new Bundle();
            data.putString("message", "New comment " + id);
            data.putString("type", "3");
            data.putString("notification_id", id);
            Robolectric.setupService(ECGcmListenerService.class).onMessageReceived("sender", data);
        }

        Map<String, Intent> opened = tapEachNotification();
        // Type "3" is not the issue type "10", so both notifications should lead to Home.
        assertTrue(opened.containsKey("New comment 9"));
        for (Map.Entry<String, Intent> each : opened.entrySet()) {
            assertEquals(HomeActivity.class.getName(), each.getValue().getComponent().getClassName());
            // Cutting the prefix from "New comment 9" leaves "9", the notification_id that was
            // sent.
            assertEquals(each.getKey().substring("New comment ".length()), each.getValue().getStringExtra("extra.issue.notification.id"));
        }
    }

    @Test
    public void aGcmMessageWithoutTypeAfterAnIssueOpensHome() throws Exception {
        UMApp.getApp().getPrefs().setLogged(true);
        // One instance receives both messages, so anything it kept from the issue message is still
        // present when the typeless one arrives.
        ECGcmListenerService service = Robolectric.setupService(ECGcmListenerService.class);
        Bundle issue = new Bundle();
        issue.putString("message", "Your issue 42 was resolved");
        issue.putString("type", "10");
        issue.putString("issue_id", "42");
        service.onMessageReceived("sender", issue);
        Bundle news = new Bundle();
        news.putString("message", "Portal news");
        news.putString("notification_id", "8");
        service.onMessageReceived("sender", news);

        // Returns null if no notification shows this text, and the next assertion then fails with
        // a NullPointerException.
        Intent opened = tapEachNotification().get("Portal news");
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("8", opened.getStringExtra("extra.issue.notification.id"));
    }
}
