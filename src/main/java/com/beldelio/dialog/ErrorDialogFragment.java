package com.beldelio.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Shows a dialog that was built elsewhere (the Play services error dialog) as a fragment.
 */
public class ErrorDialogFragment extends DialogFragment {

    private Dialog mDialog;

    public void setDialog(Dialog dialog) {
        mDialog = dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return mDialog;
    }
}
