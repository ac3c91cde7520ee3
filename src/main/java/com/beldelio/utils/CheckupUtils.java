package com.beldelio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.beldelio.R;

/**
 * Checks the screens make before they act: network, location settings and mock locations.
 */
public class CheckupUtils {

    /**
     * Request code of the developer settings opened from the mock location alert.
     */
    public static final int RC_MOCKLOCATION = 1101;

    /**
     * True, after telling the user, when there is no network.
     */
    public static boolean noInternet(Context context) {
        if (EnvironmentUtils.isNetworkConnected()) {
            return false;
        }
        AlertUtils.showAlert(context.getString(R.string.msg_no_internet), context);
        return true;
    }

    /**
     * The location mode of the device settings: 3 is high accuracy (GPS and network), 0 off.
     */
    public static int getLocationMode(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF);
    }

    public static boolean isGpsServiceEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * True, after an alert whose OK opens the developer settings (RC_MOCKLOCATION), when the fix
     * comes from a mock location app.
     */
    public static boolean isMockLocationON(final Activity activity, Location location) {
        if (!location.isFromMockProvider()) {
            return false;
        }
        AlertUtils.showAlert(activity.getString(R.string.msg_mock_location), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS),
                        RC_MOCKLOCATION);
            }
        }, activity);
        return true;
    }
}
