/*
 * Shows the signed-in user's name, email, mobile number and avatar, read from Prefs, and opens the
 * editing screen when the button is pressed. onCreateView inflates the layout, and initControls
 * binds the views and fills them once through showProfile. A local receiver is registered in
 * onCreateView and unregistered in onDestroyView. It calls showProfile again on each matching
 * broadcast, so edits saved elsewhere appear on this tab. showProfile writes straight into the
 * bound views, so it needs initControls to have run first.
 */
package com.beldelio.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.activity.EditProfileActivity;
import com.beldelio.utils.Prefs;
import com.squareup.picasso.Picasso;

/**
 * The Profile tab: shows the signed-in user as Prefs hold it and opens EditProfileActivity to edit
 * it. The "profile_updated" broadcast, sent once the profile or its mobile number changed, shows
 * the user again.
 */
public class EditProfileFragment extends Fragment {

    /**
     * The action the local broadcast must carry to refresh this tab; senders have to use the
     * identical string.
     */
    private static final String PROFILE_UPDATED_BROADCAST = "profile_updated";

    private TextView tvActionBarTitle, tvUserName, tvUserEmail, tvMobileNumber;
    private ImageView ivUserAvtar;
    private Context mContext;
    /**
     * Edge length in pixels from UMApp.convertDipToPixels(80). It is used for both width and
     * height, so Picasso resizes the avatar to a square.
     */
    private int imgSize = 0;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showProfile();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);

        // From Lollipop on, this clears the translucent-status flag on the host activity's window,
        // so the layout is no longer drawn under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        mContext = getActivity();
        imgSize = UMApp.convertDipToPixels(80);
        initControls(view);
        // Registered after initControls has bound the views, because each broadcast runs
        // showProfile, which writes into them.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, new IntentFilter(PROFILE_UPDATED_BROADCAST));

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregisters through the same context used to register, so a broadcast sent after the
        // view is gone no longer reaches the receiver.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        super.onDestroyView();
    }

    void initControls(View view) {
        tvActionBarTitle = (TextView) view.findViewById(R.id.tvActionBarTitle);
        ivUserAvtar = (ImageView) view.findViewById(R.id.ivUserAvtar);
        tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        tvUserEmail = (TextView) view.findViewById(R.id.tvUserEmail);
        tvMobileNumber = (TextView) view.findViewById(R.id.tvMobileNumber);
        view.findViewById(R.id.btnEditProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edits made in that activity come back to this tab through the profile_updated
                // broadcast.
                startActivity(new Intent(mContext, EditProfileActivity.class));
            }
        });

        tvActionBarTitle.setTypeface(UMApp.getApp().getTypeface(3));
        tvActionBarTitle.setText(R.string.tab_profile);
        showProfile();
    }

    void showProfile() {
        // Reads Prefs afresh on every call, so the tab shows whatever the last save left there.
        Prefs prefs = UMApp.getApp().getPrefs();
        tvUserName.setText(prefs.getUserFirstname() + " " + prefs.getUserLastname());
        tvUserEmail.setText(prefs.getUserEmail());
        tvMobileNumber.setText(prefs.getUserMobileNumber());
        // As in EditProfileActivity, a "missing_img" avatar (or none) shows the placeholder.
        if (TextUtils.isEmpty(prefs.getUserAvatar()) || prefs.getUserAvatar().contains("missing_img")) {
            ivUserAvtar.setImageResource(R.drawable.img_user_place_holder);
        } else {
            // Picasso loads in the background, resizes to imgSize by imgSize and centre-crops,
            // showing the placeholder until the image arrives; a new load into the same ImageView
            // replaces a pending one.
            Picasso.with(mContext).load(prefs.getUserAvatar()).resize(imgSize, imgSize).centerCrop().placeholder(R.drawable.img_user_place_holder).into(ivUserAvtar);
        }
    }
}
