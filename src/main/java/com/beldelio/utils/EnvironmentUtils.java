/*
 * Reads connectivity through the application's ConnectivityManager, so callers need no Context of
 * their own.
 */
package com.beldelio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beldelio.UMApp;

public class EnvironmentUtils {

    /**
     * True when the device has a connected network.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) UMApp.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as not connected.
        return info != null && info.isConnected();
    }
}
