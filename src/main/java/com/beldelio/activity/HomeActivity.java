/*
 * Runs the app's main screen: a four-tab bottom bar that swaps fragments into fragment_container,
 * and a floating button that opens and closes an action overlay with a circular reveal. Actions
 * that need a login store requestType or selectedAccessMenu and launch StartActivity for a result,
 * and onActivityResult replays them once the stored login flag is set. Actions that need location
 * or storage set callback_name and call isPermissionRequired first, and either the permission
 * result or a return from the app settings screen replays that callback. Each onResume checks
 * phone verification, refreshes the unread badge and calls the upgrade endpoint, whose reply also
 * bumps stored counters that drive a local update.
 */
package com.beldelio.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.animation.SupportAnimator;
import com.beldelio.animation.ViewAnimationUtils;
import com.beldelio.dialog.LocationDialog;
import com.beldelio.fragment.EditProfileFragment;
import com.beldelio.fragment.MenuListFragment;
import com.beldelio.fragment.NotificationsFragment;
import com.beldelio.fragment.OtherFragment;
import com.beldelio.gcm.RegistrationIntentService;
import com.beldelio.listener.OnMenuClickListener;
import com.beldelio.network.result.CheckUpgradeResult;
import com.beldelio.network.result.InnerAccessMenu;
import com.beldelio.network.result.InnerTopic;
import com.beldelio.network.result.LocalResult;
import com.beldelio.network.result.NewsFeedResult;
import com.beldelio.network.task.CheckUpgradetask;
import com.beldelio.network.task.GetNewsFeedTask;
import com.beldelio.network.task.LocalUpdateTask;
import com.beldelio.network.task.LogoutTask;
import com.beldelio.network.task.NetworkTask;
import com.beldelio.utils.CheckupUtils;
import com.beldelio.utils.EnvironmentUtils;
import com.beldelio.utils.LogTag;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Menu fragments report clicks through OnMenuClickListener, so the menu handlers below run in this
 * activity and share its login, permission and overlay state.
 */
public class HomeActivity extends AppCompatActivity implements OnMenuClickListener {

    /**
     * Request code for the runtime permission request made in isPermissionRequired and handled in
     * onRequestPermissionsResult.
     */
    private final int APP_PERMISSION = 10;
    /**
     * Request code for the app details settings screen, opened when a needed permission was
     * denied; onActivityResult replays callback_name on return.
     */
    private final int APP_DETAIL_SETTINGS = 12;

    /**
     * Created and registered only when no push registration id is stored yet, so it can still be
     * null when onDestroy unregisters.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * Request code passed to the Play services error dialog that checkPlayServices shows for
     * recoverable errors.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Icon, label and strip views of the four tabs; resetTabSelection greys all of them, and each
     * tab handler then highlights its own set.
     */
    private ImageView ivHome, ivNotifications, ivProfile, ivOther;
    private TextView tvHome, tvNotificationCount, tvNotifications, tvProfile, tvOther;
    /**
     * Colored strips under the tabs; only the selected tab's strip is visible.
     */
    private View viewHomeStrip, viewNotificationsStrip, viewProfileStrip, viewOtherStrip;
    private FloatingActionButton fbActionButton;
    private FloatingActionButton fbActionButton2;
    /**
     * Overlay layer that the circular reveal animates; it is invisible while closed and tinted
     * while open.
     */
    private FrameLayout flAction;
    /**
     * Overlay state for animateFAB: null means closed, non-null and not running means fully open,
     * running means mid-animation. The close animation's end listener resets it to null.
     */
    private SupportAnimator mAnimator;
    /**
     * Latest fragment instance for each tab; the tab handlers check isAdded on these to skip
     * rebuilding a tab that is already showing.
     */
    private MenuListFragment mMenuListFragment;
    private NotificationsFragment mNotificationsFragment;
    private EditProfileFragment mEditProfileFragment;
    private OtherFragment mOtherFragment;
    private FragmentManager mFragmentManager;
    /**
     * Reused for every replaceFragment call; a new transaction is begun each time before it is
     * committed.
     */
    private FragmentTransaction mFragmentTransaction;
    /**
     * Read from the launching intent; when present, initControls opens the notifications tab
     * instead of the home menu.
     */
    private String notificationId;
    /**
     * Search arguments kept by onDynamicContentSearch so that a permission, settings or location
     * dialog round trip can replay the search.
     */
    private boolean isShowMap;

    /**
     * Read by isPermissionRequired; when true, CAMERA is added to the permissions requested.
     */
    private boolean isCameraPermissionRequired;
    /**
     * Set by each permission-gated action before calling isPermissionRequired: true for
     * submitIssue, false for the complaint list and dynamic search.
     */
    private boolean isStoragePermissionRequired;

    /**
     * Request codes for activities started for a result; onActivityResult dispatches on them.
     */
    private int RC_SUBMIT_ISSUE = 99;
    private int RC_DYNAMIC_SEARCH = 109;
    private int RC_VERIFY_PHONE = 96;
    private int RC_REQUEST_LOGIN = 110;
    private int RC_REQUEST_LOGIN_ACTION = 111;
    /**
     * Guards against stacking upgrade dialogs; set when one is shown and cleared by its buttons,
     * and it also stops checkUpgrade from being called in onResume.
     */
    private boolean isCheckUpgradeDilogShowing = false;
    /**
     * Last upgrade-check result, stored before the success check, so onResume can show a critical
     * upgrade dialog again from it.
     */
    private CheckUpgradeResult checkUpgradeResult;
    /**
     * Set while a phone verification dialog is up, so a second onResume does not open another on
     * top.
     */
    boolean isVerificationDialogShowing = false;
    /**
     * Name of the fragment last committed; replaceFragment compares it with the requested name to
     * pick the slide direction.
     */
    private String currentFragmentName = "";
    /**
     * Which permission-gated action to replay after permissions or the settings screen:
     * "submit_issue", "complain_list" or "dynamic_search".
     */
    private String callback_name = "";
    private String topicId;
    private String subTopicId;
    private String titleTopic;
    private String phoneNumber = "";
    /**
     * String-resource value naming the tab or action to resume after login; handleLoginResponse
     * compares it ignoring case.
     */
    private String requestType = "";
    /**
     * Set by onMenuItemClicked; onStockiestNearByClick and handleMenuAction read it, so it must be
     * set before those run.
     */
    private InnerAccessMenu selectedAccessMenu;
    /**
     * Local broadcast actions: the first is received by mReceiver, the second is sent after a
     * phone number is verified.
     */
    private static final String PHONE_NUMBER_MISSING_BROADCAST = "phone_number_missing";
    private static final String PROFILE_UPDATED_BROADCAST = "profile_updated";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The notification id must be read before initControls, because initControls chooses the
        // first tab based on it.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("extra.issue.notification.id")) {
                notificationId = extras.getString("extra.issue.notification.id");
            }
        }
        initControls();
        // Push registration is started only when the stored registration id is empty; with an id
        // already stored, no receiver or service is set up.
        if ((UMApp.getApp().getPrefs().getGCMRegistrationID()).equals("")) {
            mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sentTokenToServer", false);
                }
            };
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));
            // The registration service is started only when checkPlayServices reports SUCCESS;
            // otherwise the user sees an error dialog instead.
            if (checkPlayServices()) startService(new Intent(this, RegistrationIntentService.class));
        }

        // Registered for the activity's whole life so another screen can ask for the profile tab;
        // onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter(PHONE_NUMBER_MISSING_BROADCAST));
    }

    @Override
    protected void onDestroy() {
        // Both receivers are unregistered before super.onDestroy so neither outlives the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    void initControls() {
        // Fragment manager and views are looked up here once; the tab handlers and animateFAB use
        // these fields directly.
        mFragmentManager = getSupportFragmentManager();
        flAction = (FrameLayout) findViewById(R.id.flAction);
        fbActionButton2 = (FloatingActionButton) findViewById(R.id.fbActionButton2);
        // Tapping the open overlay's background calls animateFAB, which closes it when it is open
        // and idle.
        flAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateFAB();
            }
        });
        ivHome = (ImageView) findViewById(R.id.ivHome);
        tvHome = (TextView) findViewById(R.id.tvHome);
        viewHomeStrip = findViewById(R.id.viewHomeStrip);

        ivNotifications = (ImageView) findViewById(R.id.ivNotifications);
        tvNotificationCount = (TextView) findViewById(R.id.tvNotificationCount);
        // The unread badge stays hidden until getNotificationUnreadCount reports a count above
        // zero.
        tvNotificationCount.setVisibility(View.GONE);
        tvNotifications = (TextView) findViewById(R.id.tvNotifications);
        viewNotificationsStrip = findViewById(R.id.viewNotificationsStrip);

        ivProfile = (ImageView) findViewById(R.id.ivProfile);
        tvProfile = (TextView) findViewById(R.id.tvProfile);
        viewProfileStrip = findViewById(R.id.viewProfileStrip);

        ivOther = (ImageView) findViewById(R.id.ivOther);
        tvOther = (TextView) findViewById(R.id.tvOther);
        viewOtherStrip = findViewById(R.id.viewOtherStrip);

        fbActionButton = (FloatingActionButton) findViewById(R.id.fbActionButton);
        fbActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateFAB();
            }
        });
        onChangeLanguage();
        // A notification launch goes through the same login and network checks as a notifications
        // tab tap.
        if (notificationId != null) {
            onNotificationsTabClick(null);
        } else {
            showMenuListFragment();
        }
    }

    /**
     * Fetches only the unread count and updates the badge on the tab; it is called from onResume
     * and after a login.
     */
    private void getNotificationUnreadCount() {
        // Offline, nothing is requested and the badge keeps its last state.
        if (!EnvironmentUtils.isNetworkConnected()) {
            return;
        }
        final GetNewsFeedTask getNewsFeedTask = new GetNewsFeedTask(this, "", false);
        // The task is set to the "count" type, and only getTotalCount of its result is used here.
        getNewsFeedTask.setType("count");
        getNewsFeedTask.setListener(new NetworkTask.NetworkTaskListener() {
            @Override
            public void OnTaskCompleted(boolean isSuccess, boolean isCancelled) {
                NewsFeedResult result = getNewsFeedTask.getResult();
                if (!isSuccess) {
                    if ((result != null) && (result.getError() != null)) {
                        if (result.getError().getCode() == 104) {
                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                url = "http://" + url;
                            }
                            Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intentBrowser);
                        } else if (result.getError().getCode() == 302) {
                            if (!isFinishing()) {
                                logout();
                            }
                        }
                    }
                } else {
                    // A count of 0 hides the badge; a count of 7 shows the text "7".
                    if (result.getTotalCount() == 0) {
                        tvNotificationCount.setVisibility(View.GONE);
                    } else {
                        tvNotificationCount.setText("" + result.getTotalCount());
                        tvNotificationCount.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Runs on the thread-pool executor, so it does not wait behind other AsyncTasks such as
        // the upgrade check.
        getNewsFeedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns true only when Play services reports SUCCESS. A user-recoverable error shows the
     * Play services dialog, and any other error shows a fixed "not supported" alert.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                LogTag.v("This device is not supported.");
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setCancelable(false);
                alertDialog.setMessage("This device is not supported.").setPositiveButton(getString(R.string.ok), null);
                final AlertDialog alert = alertDialog.create();
                alert.show();
            }
            return false;
        }
        return true;
    }

    /**
     * Each show method closes the overlay when it is open and idle, then builds a new fragment and
     * replaces the container with it.
     */
    void showMenuListFragment() {
        if ((mAnimator != null) && !mAnimator.isRunning()) {
            animateFAB();
        }
        mMenuListFragment = new MenuListFragment();
        replaceFragment(mMenuListFragment, "Menu List Fragment");
    }

    void showNotificationsFragment() {
        if ((mAnimator != null) && !mAnimator.isRunning()) {
            animateFAB();
        }
        mNotificationsFragment = new NotificationsFragment();
        replaceFragment(mNotificationsFragment, "Notifications Fragment");
    }

    void showProfileFragment() {
        if ((mAnimator != null) && !mAnimator.isRunning()) {
            animateFAB();
        }
        mEditProfileFragment = new EditProfileFragment();
        replaceFragment(mEditProfileFragment, "Edit Profile Fragment");
    }

    void showOtherFragment() {
        if ((mAnimator != null) && !mAnimator.isRunning()) {
            animateFAB();
        }
        mOtherFragment = new OtherFragment();
        replaceFragment(mOtherFragment, "Other Fragment");
    }

    /**
     * The tag passed in is the requested fragment name; the field this.currentFragmentName still
     * holds the previous one until the end of this method.
     */
    private void replaceFragment(Fragment fragment, String currentFragmentName) {
        // The screen view is reported before the isFinishing check, so it is sent even when no
        // transaction follows.
        UMApp.getApp().sendScreenView(currentFragmentName, this);
        if (!isFinishing()) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            String animation;
            // The slide direction follows the tab order Home, Notifications, Profile, Other. Going
            // to Other always enters from the right, and going to Menu List always enters from the
            // left. From Other to Notifications the fourth branch slides left to right, while from
            // Menu List to Notifications the last branch slides right to left.
            if (currentFragmentName.contains("Other Fragment")) {
                mFragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                animation = "1 right to left";
            } else if (currentFragmentName.contains("Edit Profile") && this.currentFragmentName.contains("Other Fragment")) {
                mFragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left);
                animation = "1 left to right";
            } else if (currentFragmentName.contains("Menu List Fragment")) {
                mFragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left);
                animation = "2 left to right";
            } else if (this.currentFragmentName.contains("Edit Profile") || this.currentFragmentName.contains("Other Fragment")) {
                mFragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left);
                animation = "3 left to right";
            } else {
                mFragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                animation = "2 right to left";
            }
            mFragmentTransaction.replace(R.id.fragment_container, fragment, currentFragmentName);
            // commitAllowingStateLoss lets this run from async callbacks after onSaveInstanceState
            // without throwing; the change may not be restored if the activity is recreated.
            mFragmentTransaction.commitAllowingStateLoss();
            LogTag.v("replaceFragment current " + currentFragmentName + " requested " + this.currentFragmentName + " animation " + animation);
            // Stored only after a commit, so a call skipped while finishing leaves the previous
            // name in place.
            this.currentFragmentName = currentFragmentName;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The LocationDialog started by onCreateNewComplainClick returns here; only an OK result
        // continues to submitIssue.
        if ((requestCode == RC_SUBMIT_ISSUE) && (resultCode == RESULT_OK)) {
            submitIssue();
        } else if (requestCode == APP_DETAIL_SETTINGS) {
            if (callback_name.equals("submit_issue")) {
                submitIssue();
            } else if (callback_name.equals("complain_list")) {
                onComplainListClick();
            } else if (callback_name.equals("dynamic_search")) {
                onDynamicContentSearchCall(titleTopic, topicId, subTopicId, isShowMap);
            }
        } else if ((requestCode == RC_DYNAMIC_SEARCH) && (resultCode == RESULT_OK)) {
            onDynamicContentSearchCall(titleTopic, topicId, subTopicId, isShowMap);
        } else if (requestCode == RC_REQUEST_LOGIN) {
            if ((UMApp.getApp().getPrefs().isLogged()) && (requestType != null)) {
                handleLoginResponse();
            }
        }
        else if(requestCode == RC_REQUEST_LOGIN_ACTION)
        {
            // The menu-action login path resumes the stored menu item instead of requestType.
            if ((UMApp.getApp().getPrefs().isLogged()) && (selectedAccessMenu != null)) {
                handleMenuAction();
            }
        }
        else if (requestCode == RC_VERIFY_PHONE) {
            // After an OK verification, other screens are told the profile changed, and the
            // complaint flow that asked for the number continues.
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(PROFILE_UPDATED_BROADCAST);
                LocalBroadcastManager.getInstance(HomeActivity.this).sendBroadcast(intent);
                submitIssue();
            }
        }
    }

    private void handleMenuAction(){
        // Only a menu named "StockiestNearBy" is resumed after login; any other name does nothing
        // here.
        if(selectedAccessMenu.getName().equals("StockiestNearBy"))
        {
            onStockiestNearByClick(selectedAccessMenu.getNavName());
        }
    }

    /**
     * Resumes the tab or action named in requestType after a login. The "other tab" request does
     * no navigation. Every path refreshes the unread badge and, while it is shown, the Other tab
     * menu so it reflects the logged-in state; a new Other tab builds its menu itself.
     */
    private void handleLoginResponse(){
        if (requestType.equalsIgnoreCase(getString(R.string.login_request_notification_tab))) {
            onNotificationsTabClick(null);
        }
        else if (requestType.equalsIgnoreCase(getString(R.string.login_request_profile_tab))) {
            onProfileTabClick(null);
        }
        else if(requestType.equalsIgnoreCase(getString(R.string.login_request_complaint_create)))
        {
            onCreateNewComplainClick(null);
        }
        else if(requestType.equalsIgnoreCase(getString(R.string.login_request_feedback)))
        {
            onWriteFeedbackClick(null);
        }
        else if(requestType.equalsIgnoreCase(getString(R.string.login_request_other_tab)))
        {
            // do nothing here
        }
        getNotificationUnreadCount();
        if(mOtherFragment != null && mOtherFragment.isAdded())
        {
            mOtherFragment.refreshMenuList();
        }
    }

    /**
     * Only a denied location or storage (WRITE_EXTERNAL_STORAGE, or READ_MEDIA_IMAGES from API
     * 33) permission produces a message, and the first such denial wins because break leaves the
     * loop. With no message, the stored callback is retried, and it checks permissions again.
     * Only "submit_issue", "complain_list" and "dynamic_search" are retried here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case APP_PERMISSION:
                // An empty message means no location or storage denial was found.
                String message = "";
                for (int idx = 0; idx < permissions.length; idx++) {
                    String permission = permissions[idx];
                    if (grantResults[idx] == PackageManager.PERMISSION_DENIED) {
                        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                            message = getString(R.string.msg_dialog_no_location_permission);
                            break;
                        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                                || Manifest.permission.READ_MEDIA_IMAGES.equals(permission)) {
                            message = getString(R.string.msg_dialog_no_storage_permission);
                            break;
                        }
                    }
                }
                if (!message.equals("")) {
                    androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(HomeActivity.this);
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage(message)
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog's only button opens this app's details settings
                                    // page, and the return comes back to onActivityResult as
                                    // APP_DETAIL_SETTINGS.
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivityForResult(intent, APP_DETAIL_SETTINGS);
                                }
                            });
                    final androidx.appcompat.app.AlertDialog alert = alertDialog.create();
                    alert.show();
                } else {
                    if (callback_name.equals("submit_issue")) {
                        submitIssue();
                    } else if (callback_name.equals("complain_list")) {
                        onComplainListClick();
                    } else if (callback_name.equals("dynamic_search")) {
                        onDynamicContentSearchCall(titleTopic, topicId, subTopicId, isShowMap);
                    }
                }
                break;
        }
    }

    /**
     * Opens SubmitIssueActivity once location and storage permissions are held; the callback name
     * is set first so a permission result can call it again.
     */
    void submitIssue() {
        isStoragePermissionRequired = true;
        callback_name = "submit_issue";
        // True means a permission request is now pending, and onRequestPermissionsResult will call
        // this method again.
        if (isPermissionRequired()) {
            return;
        }
        // Offline, a dialog first explains that the issue can be saved as a draft; its OK still
        // opens the submit screen.
        if (!EnvironmentUtils.isNetworkConnected()){
            androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(HomeActivity.this);
            alertDialog.setCancelable(false);
            alertDialog.setTitle("No Internet or 3G Network");
            alertDialog.setMessage("You can still continue to capture photo and save it in DRAFT. Later on when you have wifi or 3G Network available you can submit all draft data to server.")
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(HomeActivity.this, SubmitIssueActivity.class);
                            startActivity(intent);
                            // animateFAB closes the overlay when it is open and idle, which is the
                            // case when the user starts here from the overlay.
                            animateFAB();
                        }
                    });
            final androidx.appcompat.app.AlertDialog alert = alertDialog.create();
            alert.show();
        }else {
            Intent intent = new Intent(HomeActivity.this, SubmitIssueActivity.class);
            startActivity(intent);
            animateFAB();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume, so returning from EditProfileActivity lets the verification
        // check below run again.
        isEditProfileCalled = false;
        if (UMApp.getApp().getPrefs().isLogged()) {
            checkPhoneNumberIsVarified();
        }
        if(UMApp.getApp().getPrefs().isLogged())
        {
            getNotificationUnreadCount();
        }
        // A new upgrade check starts only while no upgrade dialog is showing; its reply arrives
        // asynchronously through checkUpgradeDialog.
        if(!isCheckUpgradeDilogShowing) {
            checkUpgrade();
        }
        try {
            // Uses the result cached by an earlier check, because the request just started has not
            // returned yet. Installed version 5 against latest 7 with priority "C" shows the
            // blocking dialog again.
            if ((checkUpgradeResult != null) && !isCheckUpgradeDilogShowing) {
                if (UMApp.getAppVersion(this) < checkUpgradeResult.getUser().getUpgrade_300().getLatest_version()) {
                    String priority = checkUpgradeResult.getUser().getUpgrade_300().getPriority();
                    if (priority.equals("C")) {
                        isCheckUpgradeDilogShowing = true;
                        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
                        alertDialog.setCancelable(false);
                        alertDialog.setTitle(R.string.check_upgrade_dialog_title);
                        alertDialog.setMessage(checkUpgradeResult.getUser().getUpgrade_300().getRelease_notes())
                                .setPositiveButton(R.string.critical_upgrade_btn_text, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                                        startActivity(intent);
                                        isCheckUpgradeDilogShowing = false;
                                        dialog.dismiss();
                                    }
                                });
                        final androidx.appcompat.app.AlertDialog alert = alertDialog.create();
                        alert.show();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    void onChangeLanguage() {
    }

    /**
     * Greys every tab icon and label and hides every strip; the tab handlers call it before
     * highlighting the chosen tab.
     */
    void resetTabSelection() {
        ivHome.setImageResource(R.drawable.ic_tab_home);
        ivNotifications.setImageResource(R.drawable.ic_tab_notification);
        ivProfile.setImageResource(R.drawable.ic_tab_profile);
        ivOther.setImageResource(R.drawable.ic_tab_other);
        tvHome.setTextColor(ContextCompat.getColor(this, R.color.gray_ac));
        tvNotifications.setTextColor(ContextCompat.getColor(this, R.color.gray_ac));
        tvProfile.setTextColor(ContextCompat.getColor(this, R.color.gray_ac));
        tvOther.setTextColor(ContextCompat.getColor(this, R.color.gray_ac));
        viewHomeStrip.setVisibility(View.INVISIBLE);
        viewNotificationsStrip.setVisibility(View.INVISIBLE);
        viewProfileStrip.setVisibility(View.INVISIBLE);
        viewOtherStrip.setVisibility(View.INVISIBLE);
    }

    public void onHomeTabClick(View view) {
        // Tapping Home while the menu fragment is already added does nothing, so the fragment is
        // not rebuilt.
        if ((mMenuListFragment == null) || (!mMenuListFragment.isAdded())) {
            showMenuListFragment();
            resetTabSelection();
            ivHome.setImageResource(R.drawable.ic_tab_home_act);
            viewHomeStrip.setVisibility(View.VISIBLE);
            tvHome.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    public void onNotificationsTabClick(View view) {
        // This tab checks the network before the login, whereas the profile tab checks the login
        // first.
        if(noInternet())
        {
            return;
        }
        if (!UMApp.getApp().getPrefs().isLogged()) {
            // Stored so that handleLoginResponse reopens this tab after a successful login.
            requestType = getString(R.string.login_request_notification_tab);
            showLoginAlert(null);
            return;
        }
        if((mNotificationsFragment == null) || (!mNotificationsFragment.isAdded()))
        {
            showNotificationsFragment();
            resetTabSelection();
            ivNotifications.setImageResource(R.drawable.ic_tab_notification_act);
            viewNotificationsStrip.setVisibility(View.VISIBLE);
            tvNotifications.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

    }

    public void onProfileTabClick(View view) {
        if (!UMApp.getApp().getPrefs().isLogged()) {
            requestType = getString(R.string.login_request_profile_tab);
            showLoginAlert(null);
            return;
        }
        if(noInternet())
        {
            return;
        }
        if((mEditProfileFragment == null) || (!mEditProfileFragment.isAdded()))
        {
            showProfileFragment();
            resetTabSelection();
            ivProfile.setImageResource(R.drawable.ic_tab_profile_act);
            viewProfileStrip.setVisibility(View.VISIBLE);
            tvProfile.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

    }

    /**
     * The Other tab has no login or network check and opens whenever its fragment is not already
     * added.
     */
    public void onOtherTabClick(View view) {
        if ((mOtherFragment == null) || (!mOtherFragment.isAdded())) {
            showOtherFragment();
            resetTabSelection();
            ivOther.setImageResource(R.drawable.ic_tab_other_act);
            viewOtherStrip.setVisibility(View.VISIBLE);
            tvOther.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

    }

    /**
     * Set when EditProfileActivity is launched so the verification prompt does not reappear while
     * it is open; onResume clears it.
     */
    private boolean isEditProfileCalled = false;

    /**
     * Shows at most one verification dialog at a time. An unverified number gets an OK-only prompt
     * that opens profile editing. A verified user whose number was edited and not verified gets
     * Verify or Skip, and Skip clears that edited flag.
     */
    void checkPhoneNumberIsVarified() {
        if (isFinishing()) {
            return;
        }
        // Both guards must be clear: no verification dialog showing and no profile edit launched
        // since the last resume.
        if (!isVerificationDialogShowing && !isEditProfileCalled) {
            if (!UMApp.getApp().getPrefs().isUserMobileNumberVerified()) {
                isVerificationDialogShowing = true;
                androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
                alertDialog.setCancelable(false);
                alertDialog.setMessage("Your mobile phone is not yet verified.")
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                editProfileClicked();
                                isVerificationDialogShowing = false;
                            }
                        });
                final androidx.appcompat.app.AlertDialog alert = alertDialog.create();
                alert.show();
            } else if (UMApp.getApp().getPrefs().isUserMobileNumberEditedVerified()) {
                isVerificationDialogShowing = true;
                androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
                alertDialog.setCancelable(false);
                alertDialog.setMessage("Your current mobile phone is not yet verified.")
                        .setPositiveButton(getString(R.string.verify), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                editProfileClicked();
                                isVerificationDialogShowing = false;
                            }
                        });
                alertDialog.setMessage("Your current mobile phone is not yet verified.")
                        .setNegativeButton(getString(R.string.skip), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                UMApp.getApp().getPrefs().setUserMobileNumberEditedVerified(false);
                                isVerificationDialogShowing = false;
                            }
                        });
                final androidx.appcompat.app.AlertDialog alert = alertDialog.create();
                alert.show();
            }
        }
    }

    /**
     * Goes nowhere when offline; otherwise it marks the edit as started before opening
     * EditProfileActivity.
     */
    private void editProfileClicked() {
        if(noInternet())
        {
            return;
        }

        isEditProfileCalled = true;
        Intent intent = new Intent(HomeActivity.this, EditProfileActivity.class);
        startActivity(intent);
    }

    /**
     * All network guards in this class go through CheckupUtils.noInternet with this activity as
     * context.
     */
    protected boolean noInternet(){
         return  CheckupUtils.noInternet(this);
    }

    /**
     * Fetches upgrade and configuration data. On success it may show an upgrade dialog, saves
     * flags, the access menu and changed counters, and requests a local update for any counters
     * that increased.
     */
    private void checkUpgrade() {
        if (!EnvironmentUtils.isNetworkConnected()) {
            return;
        }
        final CheckUpgradetask task = new CheckUpgradetask(HomeActivity.this, "", false);
        task.setListener(new NetworkTask.NetworkTaskListener() {
            @Override
            public void OnTaskCompleted(boolean isSuccess, boolean isCancelled) {
                CheckUpgradeResult result = task.getResult();
                // Cached before the success check, so a failed call replaces the cache with its
                // result, which may be null.
                checkUpgradeResult = result;
                if (!isSuccess) {
                    if ((result != null) && (result.getError() != null)) {
                        if (result.getError().getCode() == 104) {
                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                url = "http://" + url;
                            }
                            Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intentBrowser);
                        } else if (result.getError().getCode() == 302) {
                            if (!isFinishing()) {
                                logout();
                            }
                        }
                    }
                } else {
                    if (result != null) {
                        // The dialog is handled before the counters, so a critical upgrade dialog
                        // appears even while the local update runs.
                        checkUpgradeDialog(result);
                        final ArrayList<String> request_ids = new ArrayList<>();
                        UMApp.getApp().getPrefs().setProfileMissingAlertEnable(result.getUser().isProfileMissingAlert());
                        UMApp.getApp().getPrefs().setIsPhotoRequiredCreateIssue(result.getUser().isPhotoRequiredCreateIssue());
                        // Each server counter is compared with the stored one, and only an
                        // increase queues its request type and stores the new value. With a server
                        // category count of 4 against a stored 3, the category type is queued and
                        // 4 is stored; with 4 against 4 nothing is queued.
                        if (result.getUser().getCategoryUpgrade() > UMApp.getApp().getPrefs().getCategoryUpgradeCount()) {
                            request_ids.add(getString(R.string.category_update_request_type));
                            UMApp.getApp().getPrefs().setCategoryUpgradeCount(result.getUser().getCategoryUpgrade());
                        }
                        if (result.getUser().getZoneUpgrade() > UMApp.getApp().getPrefs().getZoneUpgradeCount()) {
                            // The counters are stored before localUpdate runs, so the next check
                            // with the same server values queues nothing, whatever the update's
                            // outcome.
                            UMApp.getApp().getPrefs().setZoneUpgradeCount(result.getUser().getZoneUpgrade());
                            request_ids.add(getString(R.string.zone_update_request_type));
                        }
                        if (result.getUser().getIssueStatusUpgrade() > UMApp.getApp().getPrefs().getIssueStatusUpgradeCount()) {
                            request_ids.add(getString(R.string.issue_status_request_type));
                            UMApp.getApp().getPrefs().setIssueStatusUpgradeCount(result.getUser().getIssueStatusUpgrade());
                        }
                        if (result.getUser().getDepartmentUpgrade() > UMApp.getApp().getPrefs().getDepartmentUpgradeCount()) {
                            request_ids.add(getString(R.string.department_update_request_type));
                            UMApp.getApp().getPrefs().setDepartmentUpgradeCount(result.getUser().getDepartmentUpgrade());
                        }

                        // The stored menu and ACL counter change only when the reply carries a
                        // menu list, and the home menu is refreshed only while its fragment is
                        // added.
                        if(result.getAccessMenuList() != null) {
                            UMApp.getApp().getPrefs().setMenuList(result.getAccessMenuList());
                            UMApp.getApp().getPrefs().setCitizenAclUpgradeCount(result.getServerCitizenAclUpgrade());
                            if(mMenuListFragment!= null && mMenuListFragment.isAdded())
                            {
                                mMenuListFragment.updateMenuList();
                            }
                        }

                        // The local update runs only when at least one counter increased.
                        if (request_ids.size() > 0) {
                            localUpdate(request_ids);
                        }
                    }
                }
            }
        });
        // The stored ACL counter is sent as a string with the request.
        task.setCitizenAclUpgrade(""+UMApp.getApp().getPrefs().getCitizenAclUpgradeCount());
        // Below Honeycomb the task uses plain execute(); later versions run it on the thread-pool
        // executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            task.execute();
        } else {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Critical ("C") upgrades are shown every time and cannot be skipped. Other priorities are
     * shown at most once per reminder_days, and the reminder clock restarts only when the dialog
     * is actually shown. The message is read from checkUpgradeResult, which checkUpgrade sets to
     * this same result before calling here. Nothing is shown while an upgrade dialog is up, such
     * as the one onResume brings back from the cached result.
     */
    void checkUpgradeDialog(CheckUpgradeResult result) {
        if (!isCheckUpgradeDilogShowing && UMApp.getAppVersion(this) < result.getUser().getUpgrade_300().getLatest_version()) {
            String priority = result.getUser().getUpgrade_300().getPriority();
            if (priority.equals("C")) {
                isCheckUpgradeDilogShowing = true;
                if (!isFinishing()) {
                    androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
                    alertDialog.setCancelable(false);
                    alertDialog.setTitle(R.string.check_upgrade_dialog_title);
                    alertDialog.setMessage(checkUpgradeResult.getUser().getUpgrade_300().getRelease_notes())
                            .setPositiveButton(R.string.critical_upgrade_btn_text, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                                    startActivity(intent);
                                    isCheckUpgradeDilogShowing = false;
                                    dialog.dismiss();
                                }
                            });
                    final androidx.appcompat.app.AlertDialog alert = alertDialog.create();
                    alert.show();
                }
            } else {
                long lastCheckNewCall = UMApp.getApp().getPrefs().getLastUpgradeCall();
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // Whole days since the last shown reminder, rounded down by integer division: 2.5
                // days gives 2, so with reminder_days of 3 no dialog appears yet.
                int days = (int) ((currentTime - lastCheckNewCall) / (1000 * 60 * 60 * 24));
                if (days >= result.getUser().getUpgrade_300().getReminder_days()) {
                    isCheckUpgradeDilogShowing = true;
                    // The timestamp is saved before the dialog opens, so Skip and Upgrade both
                    // wait another reminder_days period.
                    UMApp.getApp().getPrefs().setLastUpgradeCall(currentTime);
                    androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
                    alertDialog.setCancelable(false);
                    alertDialog.setTitle(R.string.check_upgrade_dialog_title);
                    alertDialog.setMessage(checkUpgradeResult.getUser().getUpgrade_300().getRelease_notes())
                            .setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    isCheckUpgradeDilogShowing = false;
                                }
                            }).setPositiveButton(R.string.critical_upgrade_btn_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                            startActivity(intent);
                            isCheckUpgradeDilogShowing = false;
                            dialog.dismiss();
                        }
                    });
                    final androidx.appcompat.app.AlertDialog alert = alertDialog.create();
                    alert.show();
                }
            }
        }
    }

    /**
     * Sends the queued request types to the local update task with a progress message. Offline or
     * while finishing it does nothing, and on failure only error code 104 is handled.
     */
    private void localUpdate(ArrayList<String> request_ids) {
        if(noInternet())
        {
            return;
        }
        if (isFinishing()) {
            return;
        }
        final LocalUpdateTask task = new LocalUpdateTask(HomeActivity.this, getString(R.string.progress_local_update_dialog_message), false);
        task.setListener(new NetworkTask.NetworkTaskListener() {
            @Override
            public void OnTaskCompleted(boolean isSuccess, boolean isCancelled) {
                LocalResult result = task.getResult();
                if (!isSuccess) {
                    if ((result != null) && (result.getError() != null)) {
                        if (result.getError().getCode() == 104) {
                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                url = "http://" + url;
                            }
                            Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intentBrowser);
                        }
                    }
                }
            }
        });
        task.setRequestParams(request_ids);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Any completion that was not cancelled, whether successful or not, clears the login flag,
     * resets the local database, opens StartActivity and finishes this activity.
     */
    public void logout() {
        LogoutTask task = new LogoutTask(HomeActivity.this, new NetworkTask.NetworkTaskListener() {
            @Override
            public void OnTaskCompleted(boolean isSuccess, boolean isCancelled) {
                if (!isCancelled) {
                    UMApp.getApp().getPrefs().setLogged(false);
                    UMApp.getApp().getDbHelper().resetvalues();
                    Intent intent = new Intent(HomeActivity.this, StartActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, getString(R.string.logut_progress_message), true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            task.execute();
        } else {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onTrafficMenuClick() {
        // Nothing to do here
    }

    @Override
    public void onStockiestNearByClick(String navName) {
        // A login is asked for only when the user is logged out and the selected menu says it
        // needs one. The "menu_action" type routes the login result through
        // RC_REQUEST_LOGIN_ACTION, and handleMenuAction then calls this method again.
        if(!UMApp.getApp().getPrefs().isLogged() && selectedAccessMenu.isLoginRequired())
        {
            showLoginAlert("menu_action");
        }
        else {
            // The title and search type are fixed strings passed as extras to
            // ViewStockiestActivity.
            Intent intent = new Intent(this, ViewStockiestActivity.class);
            intent.putExtra("title", "Stockiest Near By");
            intent.putExtra("searchType", "Stockiest");
            startActivity(intent);
        }
    }

    @Override
    public void onWhatsNearMeClick(String navName) {
        //do nothing here
    }

    @Override
    public void onOtherTabLogin() {
        // Stored so handleLoginResponse recognises the Other tab login and only refreshes the
        // badge and menu.
        requestType = getString(R.string.login_request_other_tab);
        requestLogin();
    }

    @Override
    public void onFeedbackMenuClick() {
        //do nothing here
    }

    @Override
    public void onMenuItemClicked(InnerAccessMenu menu) {
        // Recorded before any menu-specific callback, so those callbacks and a later login result
        // can read the item.
        selectedAccessMenu = menu;
    }

    @Override
    public void onComplainListClick() {
        if(noInternet())
        {
            return;
        }
        // The complaint list needs only location permission, so the storage flag is cleared before
        // the check.
        isStoragePermissionRequired = false;
        callback_name = "complain_list";
        if (isPermissionRequired()) {
            return;
        }
    }

    @Override
    public void onWhatIs311Click(String title, String url) {
        if(noInternet())
        {
            return;
        }
        // The url and title extras are passed to LoadURLActivity unchanged.
        Intent intent = new Intent(this, LoadURLActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    public void onPhoneCallClick(String phoneNumber) {
        // ACTION_DIAL opens the dialer with the number filled in and places no call, so no call
        // permission is needed.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(callIntent);
    }

    @Override
    public void onEmailClick(String email) {
        // A mailto URI limits the chooser to apps that handle e-mail addresses.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", email, null));
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    @Override
    public void onChildMenuListClick(String title, String access_menu_name, ArrayList<InnerAccessMenu> menuList) {

        access_menu_name.equals("issues");
        // The list is put as a Serializable extra because ArrayList is Serializable, so it reaches
        // ChildMenuListActivity only if its InnerAccessMenu items can be serialized.
        Intent intent = new Intent(this, ChildMenuListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("access_menu_name", access_menu_name);
        intent.putExtra("child_menu", menuList);
        startActivity(intent);
    }

    @Override
    public void onTopicListClick(String title, ArrayList<InnerTopic> topicList) {
        //no need here
    }

    @Override
    public void onTopicWebClick(String title, String url) {
        if(noInternet())
        {
            return;
        }
        // Same network guard and extras as onWhatIs311Click.
        Intent intent = new Intent(this, LoadURLActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Searches directly only when GPS is enabled in high-accuracy mode. The arguments are kept
     * in fields so the search can be replayed after a permission or settings round trip. Otherwise
     * the location dialog runs, and its OK result replays the stored values.
     */
    @Override
    public void onDynamicContentSearch(String title, String topicId,
                                       String subTopicId, boolean isShowMap) {
        if(noInternet())
        {
            return;
        }
        // The location mode is read before the fields are stored, but the fields are stored in
        // every case, so the LocationDialog route can replay them.
        int location = CheckupUtils.getLocationMode(HomeActivity.this);
        this.topicId = topicId;
        this.subTopicId = subTopicId;
        this.titleTopic = title;
        this.isShowMap = isShowMap;
        if (CheckupUtils.isGpsServiceEnabled(HomeActivity.this)
                && (location == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)) {
            onDynamicContentSearchCall(title, topicId, subTopicId, isShowMap);
        } else {
            Intent intent = new Intent(HomeActivity.this, LocationDialog.class);
            startActivityForResult(intent, RC_DYNAMIC_SEARCH);
        }
    }

    /**
     * Gates the search on location permission and records "dynamic_search" so
     * onRequestPermissionsResult or a settings return can call it again.
     */
    void onDynamicContentSearchCall(String title, String topicId, String subTopicId, boolean isShowMap) {
        // Storage is not needed for search, so only location is requested.
        isStoragePermissionRequired = false;
        callback_name = "dynamic_search";
        if (isPermissionRequired()) {
            return;
        }
    }

    /**
     * Toggles the overlay. When open and idle it plays the reverse reveal and rotates the button
     * back to 0 degrees; when an animation is running it cancels it and returns; when closed it
     * rotates the button to 45 degrees and reveals the overlay from the second button's centre.
     */
    public void animateFAB() {
        if ((mAnimator != null) && !mAnimator.isRunning()) {
            // reverse returns a new animator, which replaces the field so the close listener and
            // the shared setup below apply to it.
            mAnimator = mAnimator.reverse();
            AnticipateOvershootInterpolator interpolator = new AnticipateOvershootInterpolator();
            ViewCompat.animate(fbActionButton)
                    .rotation(0.0f)
                    .withLayer()
                    .setDuration(200)
                    .setInterpolator(interpolator)
                    .start();
            mAnimator.addListener(new SupportAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart() {

                }

                @Override
                public void onAnimationEnd() {
                    // Resetting to null at the end of the close is what marks the overlay as
                    // closed for every state check in this class.
                    mAnimator = null;
                    flAction.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, android.R.color.transparent));
                    flAction.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel() {

                }

                @Override
                public void onAnimationRepeat() {

                }
            });
        }
        else if (mAnimator != null) {
            // A running animation is only cancelled; the return skips the shared duration and
            // start calls at the end.
            mAnimator.cancel();
            return;
        } else {
            AnticipateOvershootInterpolator interpolator = new AnticipateOvershootInterpolator();
            ViewCompat.animate(fbActionButton)
                    .rotation(45.0f)
                    .withLayer()
                    .setDuration(200)
                    .setInterpolator(interpolator)
                    .start();
            // The overlay's diagonal is long enough to reach every corner from any centre inside
            // it; a 300 by 400 overlay gives a radius of 500.
            float finalRadius = HomeActivity.hypo(flAction.getWidth(), flAction.getHeight());
            mAnimator = ViewAnimationUtils.createCircularReveal(flAction, getFabX(), getFabY(), 0, finalRadius);
            mAnimator.addListener(new SupportAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart() {
                    // The tint and visibility are applied when the reveal starts, so the overlay
                    // is hidden until the animation begins.
                    flAction.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.gray_e6_tranparent));
                    flAction.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd() {

                }

                @Override
                public void onAnimationCancel() {

                }

                @Override
                public void onAnimationRepeat() {

                }
            });
        }
        // Both the open and close paths end with the same 200 ms accelerate-decelerate settings
        // before starting.
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.setDuration(200);
        mAnimator.start();
    }

    /**
     * Centre x of the second floating button in its parent's coordinates, used as the reveal
     * centre; left 600 and width 112 give 656.
     */
    public int getFabX() {
        float width = fbActionButton2.getWidth();
        float left = fbActionButton2.getLeft();
        float x = (left + (width / 2));
        LogTag.v("getFabX " + x);
        return (int) x;
    }

    /**
     * Centre y, computed like getFabX: top 900 and height 112 give 956.
     */
    public int getFabY() {
        float height = fbActionButton2.getHeight();
        float top = fbActionButton2.getTop();
        float y = (top + (height / 2));
        LogTag.v("getFabY " + y);
        return (int) y;
    }

    /**
     * Checks run in a fixed order: login, then a stored mobile number, then location mode. Each
     * failing check stores requestType or opens the needed dialog and stops.
     */
    public void onCreateNewComplainClick(View view) {
        if (!UMApp.getApp().getPrefs().isLogged()) {
            requestType = getString(R.string.login_request_complaint_create);
            showLoginAlert(null);
            return;
        }

        // An empty or missing stored number opens the number dialog, whose verification result
        // continues through RC_VERIFY_PHONE to submitIssue.
        if ((UMApp.getApp().getPrefs().getUserMobileNumber() == null) || (TextUtils.isEmpty(UMApp.getApp().getPrefs().getUserMobileNumber()))) {
            requestType = getString(R.string.login_request_complaint_create);
            showMobileNumberAlert();
            return;
        }


        int location = CheckupUtils.getLocationMode(HomeActivity.this);
        if (CheckupUtils.isGpsServiceEnabled(HomeActivity.this)
                && (location == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)) {
            // With GPS on in high-accuracy mode, the location dialog is skipped.
            submitIssue();
        } else {
            // Without GPS in high-accuracy mode, the LocationDialog is shown and its OK result
            // reaches submitIssue through RC_SUBMIT_ISSUE.
            Intent intent = new Intent(HomeActivity.this, LocationDialog.class);
            startActivityForResult(intent, RC_SUBMIT_ISSUE);
        }
    }

    public void onWriteFeedbackClick(View view) {
        if (!UMApp.getApp().getPrefs().isLogged()) {
            requestType = getString(R.string.login_request_feedback);
            showLoginAlert(null);
            return;
        }

        // Opens the feedback screen and then calls animateFAB, which closes the overlay when it is
        // open and idle.
        Intent intent = new Intent(this, WriteFeedbackActivity.class);
        startActivity(intent);
        animateFAB();
    }

    /**
     * Length of the hypotenuse for sides a and b; hypo(3, 4) returns 5.
     */
    static float hypo(int a, int b) {
        return (float) Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2));
    }

    @Override
    public void onBackPressed() {
        // Back closes an open, idle overlay instead of leaving the screen; during an animation,
        // back behaves normally.
        if ((mAnimator != null) && !mAnimator.isRunning()) {
            animateFAB();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Collects only the permissions not yet granted. It returns false when nothing is missing, so
     * the caller goes on; it returns true after starting a request, and the caller must stop and
     * wait for onRequestPermissionsResult.
     */
    public boolean isPermissionRequired() {
        List<String> permissionsNeeded = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if(isStoragePermissionRequired) {
            // From API 33 READ_MEDIA_IMAGES replaces WRITE_EXTERNAL_STORAGE as the storage
            // permission, matching the check in onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                if (PermissionChecker.checkSelfPermission(HomeActivity.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                    permissionsNeeded.add(Manifest.permission.READ_MEDIA_IMAGES);
                }

            }else {
                if (PermissionChecker.checkSelfPermission(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        }
        if (isCameraPermissionRequired) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.CAMERA);
            }
        }
        if (permissionsNeeded.size() == 0) {
            return false;
        } else {
            // request the permissions the app still needs
            ActivityCompat.requestPermissions(HomeActivity.this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), APP_PERMISSION);
            return true;
        }
    }

    /**
     * A null type logs in through RC_REQUEST_LOGIN, which resumes requestType; "menu_action" uses
     * RC_REQUEST_LOGIN_ACTION, which resumes selectedAccessMenu. Cancel only closes the dialog and
     * leaves requestType set.
     */
    private void showLoginAlert(String type) {
        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(HomeActivity.this);
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.sign_in);
        alertDialog.setMessage(R.string.alert_login_required)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.sign_in, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The case-insensitive match means "MENU_ACTION" takes the same route; any other
                // value, including null, uses requestLogin.
                if(type!= null && type.equalsIgnoreCase("menu_action"))
                {
                    requestLoginForAction();
                }
                else {
                    requestLogin();
                }
                dialog.dismiss();
            }
        });
        final androidx.appcompat.app.AlertDialog alert = alertDialog.create();
        alert.show();
    }

    private void showMobileNumberAlert() {
        // The stored number, when there is one, is prefilled and the cursor is placed at its end.
        final String mobile_number = UMApp.getApp().getPrefs().getUserMobileNumber();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.myAlertDialogStyle);
        builder.setTitle(getString(R.string.app_name));
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_mobile_number, null);
        builder.setView(view);
        final EditText edMobileNumber = (EditText) view.findViewById(R.id.edMobileNumber);
        if ((mobile_number != null) && (!TextUtils.isEmpty(mobile_number))) {
            edMobileNumber.setText(mobile_number);
            edMobileNumber.setSelection(mobile_number.length());
        }
        // Add action buttons
        builder.setPositiveButton(getString(R.string.verify), new DialogInterface.OnClickListener() {
            // A builder button listener always closes the dialog, so this one is empty and the
            // real handler is attached through getButton after show().
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns the button only after show(), which is why this listener is attached
        // last.
        dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean numberMissing = false;

                if (TextUtils.isEmpty(edMobileNumber.getText().toString())) {
                    edMobileNumber.setError(getString(R.string.alert_fill_phone));
                    numberMissing = true;
                }
                // numberMissing is true only when the field was empty; only then does the dialog
                // stay open.
                if (numberMissing == false) {
                    // The edited flag and the trimmed new number are saved before verification
                    // starts; checkPhoneNumberIsVarified later reads that flag.
                    UMApp.getApp().getPrefs().setUserMobileNumberEditedVerified(true);
                    UMApp.getApp().getPrefs().setUserNewMobileNumber(edMobileNumber.getText().toString().trim());
                    Intent intent = new Intent(HomeActivity.this, CodeVerificationActivity.class);
                    // The extra carries the untrimmed text, while the stored number is trimmed.
                    intent.putExtra("extra.mobile", edMobileNumber.getText().toString());
                    startActivityForResult(intent, RC_VERIFY_PHONE);
                    dialog.dismiss(); // dismiss the alert
                }
            }
        });
    }


    /**
     * StartActivity's result returns as RC_REQUEST_LOGIN, which resumes the stored requestType.
     */
    private void requestLogin() {
        Intent intent = new Intent(HomeActivity.this, StartActivity.class);
        startActivityForResult(intent, RC_REQUEST_LOGIN);
    }

    /**
     * StartActivity's result returns as RC_REQUEST_LOGIN_ACTION, which resumes the stored
     * selectedAccessMenu.
     */
    private void requestLoginForAction() {
        Intent intent = new Intent(HomeActivity.this, StartActivity.class);
        startActivityForResult(intent, RC_REQUEST_LOGIN_ACTION);
    }

    /**
     * Opens the profile tab when a missing phone number is reported.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // onProfileTabClick still applies its login and network checks, so a logged-out user
            // gets the sign-in prompt instead.
            if (intent.getAction().equalsIgnoreCase(PHONE_NUMBER_MISSING_BROADCAST)) {
                onProfileTabClick(null);
            }
        }
    };
}
