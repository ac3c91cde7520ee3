/*
 * Shows a dialog that asks where the new avatar comes from, using a radio group. The first button
 * the user checks closes the dialog and hands that button's id to the listener. The listener is
 * read only when a choice is made, so setSourceSelectListener can be called any time before that.
 */
package com.beldelio.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatDialog;

import com.beldelio.R;

/**
 * Asks where a new avatar comes from. Choosing closes the dialog and passes the chosen button's
 * id (R.id.rbCamera or R.id.rbGallery) to the listener.
 */
public class SelectAvatarSourceDialog extends AppCompatDialog {

    public interface OnSourceSelect {
        void onSourceSelect(int sourceId);
    }

    /**
     * Null until it is set; a choice made with no listener only closes the dialog.
     */
    private OnSourceSelect sourceSelectListener;

    public SelectAvatarSourceDialog(Context context) {
        super(context);
    }

    public void setSourceSelectListener(OnSourceSelect sourceSelectListener) {
        this.sourceSelectListener = sourceSelectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.change_photo);
        setContentView(R.layout.dialog_select_avatar_source);
        RadioGroup rgSource = (RadioGroup) findViewById(R.id.rgSource);
        rgSource.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Dismisses first and reports afterwards, so the listener runs with the dialog
                // already closing; checkedId is the just-checked button, e.g. R.id.rbGallery.
                dismiss();
                if (sourceSelectListener != null) {
                    sourceSelectListener.onSourceSelect(checkedId);
                }
            }
        });
    }
}
