/*
 * Runs the registration service once and checks its three outputs: the stored token, the
 * preference flag marking the token as sent, and a local REGISTRATION_COMPLETE broadcast. The
 * receiver is registered before the service runs, so the broadcast is not missed.
 */
package com.beldelio.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.beldelio.UMApp;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push registration stores the token, which sign-in sends, and announces it to Home. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationIntentServiceTest {

    @Test
    public void storesTheTokenAndAnnouncesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous receiver hand the intent back to the test.
        Intent[] announced = new Intent[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced[0] = intent;
            }
        }, new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));

        // Calls onHandleIntent directly, so the work runs on the test thread rather than on a
        // worker.
        Robolectric.setupService(RegistrationIntentService.class).onHandleIntent(new Intent(app, RegistrationIntentService.class));
        // LocalBroadcastManager delivers through a main-looper handler, so the looper must be
        // idled before the receiver sees anything.
        shadowOf(app.getMainLooper()).idle();

        // Blocks until the Firebase token task finishes and expects the stored id to equal that
        // token.
        assertEquals(Tasks.await(FirebaseMessaging.getInstance().getToken()), UMApp.getApp().getPrefs().getGCMRegistrationID());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false));
        // If nothing was announced, announced[0] is still null and this line throws.
        assertEquals(QuickstartPreferences.REGISTRATION_COMPLETE, announced[0].getAction());
    }
}
