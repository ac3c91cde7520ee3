/*
 * Builds and shows alert dialogs that back or an outside tap cannot dismiss, so each alert closes
 * only through one of its buttons. The message-only form delegates with a null listener, giving an
 * OK button that just closes.
 */
package com.beldelio.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.beldelio.R;

public class AlertUtils {

    public static void showAlert(String message, Context context) {
        showAlert(message, null, context);
    }

    /**
     * A message with one OK button, which runs listener (when given) and closes the alert.
     */
    public static void showAlert(String message, DialogInterface.OnClickListener listener, Context context) {
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.ok), listener)
                .show();
    }

    /**
     * The negative button shows noText and the positive shows yesText. Either listener may be
     * null, and the dialog closes on either tap.
     */
    public static void showAlertWithYesNo(String title, String message, String noText,
                                          DialogInterface.OnClickListener noListener, String yesText,
                                          DialogInterface.OnClickListener yesListener, Context context) {
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(noText, noListener)
                .setPositiveButton(yesText, yesListener)
                .show();
    }
}
