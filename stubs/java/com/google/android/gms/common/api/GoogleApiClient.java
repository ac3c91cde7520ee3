// Stand-in for Play services' GoogleApiClient: there is no Play services host here, and the services
// it is built with (location) are served on this device itself, so connect() always succeeds: it
// reports onConnected on the main looper, as the real client does once connected.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public final class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable connected = this::onConnected;
    private boolean isConnected;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        if (!isConnected) {
            mainHandler.removeCallbacks(connected);
            mainHandler.post(connected);
        }
    }

    public void disconnect() {
        mainHandler.removeCallbacks(connected);
        isConnected = false;
    }

    public boolean isConnected() {
        return isConnected;
    }

    private void onConnected() {
        isConnected = true;
        for (ConnectionCallbacks callback : callbacks)
            callback.onConnected(null);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        /** Kept for the caller's sake only: connecting never fails here. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addApiIfAvailable(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, new ArrayList<>(callbacks));
        }
    }
}
