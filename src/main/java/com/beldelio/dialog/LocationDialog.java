package com.beldelio.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.beldelio.R;
import com.beldelio.utils.CheckupUtils;

/**
 * Asks for location to be turned on (GPS, high accuracy mode) and opens the location settings.
 * It returns RESULT_OK as soon as location is on, RESULT_CANCELED when the user declines.
 */
public class LocationDialog extends AppCompatActivity {

    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.title_no_location);
        builder.setMessage(R.string.msg_no_location)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
        dialog = builder.create();
    }

    /**
     * Runs again on the return from the settings: location on ends here, else the question shows
     * again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (CheckupUtils.isGpsServiceEnabled(this) && CheckupUtils.getLocationMode(this) == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
            setResult(RESULT_OK);
            finish();
        } else if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        dialog.dismiss();
        super.onDestroy();
    }
}
