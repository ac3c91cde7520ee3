/*
 * Fetches the Firebase messaging token on a background worker thread, saves it in the app's
 * preferences and subscribes to a topic. The outcome is recorded as a boolean preference under
 * SENT_TOKEN_TO_SERVER, and a local REGISTRATION_COMPLETE broadcast is sent afterwards whether the
 * steps succeeded or failed.
 */
package com.beldelio.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.beldelio.UMApp;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);

        try {
            // Locks on the TAG constant, so only one thread at a time in this process runs the
            // fetch, save and subscribe steps.
            synchronized (TAG) {
                // Runs on the service's worker thread, so waiting for the token is allowed here
                String token = Tasks.await(FirebaseMessaging.getInstance().getToken());
                sendRegistrationToServer(token);
                subscribeTopics(token);
                sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
            }
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }
        // Sent on both paths, so a listener learns only that the run ended and must read the
        // preference flag for the result.
        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void sendRegistrationToServer(String token) {
        UMApp.getApp().getPrefs().setGCMRegistrationID(token);
    }

    private void subscribeTopics(String token) throws IOException {

        FirebaseMessaging.getInstance().subscribeToTopic("topic");

    }
}
