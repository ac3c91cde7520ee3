/*
 * Login screen that lets a user sign in normally, register, or log in with Google or Facebook, and
 * that asks for location, storage or media, and camera permissions when it is created. Normal
 * sign-in and registration run in child activities. The Google and Facebook paths collect profile
 * data, fill a SocialLoginTask and run it on the AsyncTask thread pool. onActivityResult routes
 * each returning result by request code and first passes every result to the Facebook
 * CallbackManager. A successful social login, or any return from the child screens, ends in
 * onLoginResult, which signs the Google client out, returns RESULT_OK with an "is_login" flag and
 * finishes. Both social paths share the pd progress dialog and the socialLoginTask field.
 */
package com.beldelio.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.network.WebService;
import com.beldelio.network.result.GoogleLoginResult;
import com.beldelio.network.task.NetworkTask;
import com.beldelio.network.task.SocialLoginTask;
import com.beldelio.utils.CheckupUtils;
import com.beldelio.utils.LogTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Play services connection callbacks this class implements only log or do nothing. The actual
 * Google flow uses the GoogleSignInClient intent together with onActivityResult.
 */
public class StartActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {
    /**
     * Request codes let onActivityResult and onRequestPermissionsResult tell apart the screens and
     * requests they started. They must stay distinct from each other and from RC_SIGN_IN and
     * PLAY_SERVICES_RESOLUTION_REQUEST.
     */
    private final int APP_PERMISSION = 10;
    private final int APP_DETAIL_SETTINGS = 12;
    private final int RC_LOGIN_SEREVR = 13;
    private final int RC_REGISTER = 14;
    /**
     * The CallbackManager is created in initFacebook and fed from onActivityResult. Without that
     * feed, LoginManager results would never reach the registered callback.
     */
    private CallbackManager mCallbackManager;
    private GoogleSignInClient mGoogleApiClient;
    private GoogleLoginResult mGoogleLoginResult;
    /**
     * Both completion listeners read the server result back through this field. It must therefore
     * still hold the task whose completion is being reported when OnTaskCompleted runs.
     */
    private SocialLoginTask socialLoginTask;
    /**
     * A progress dialog is created anew by each social login and dismissed by whichever listener
     * or error branch finishes that login.
     */
    private ProgressDialog pd;
    private static final int RC_SIGN_IN = 9001;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * The Google client is built and Facebook is registered before the user can tap a button.
     * initControls may request permissions straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        buildGoogleApiClient();
        initControls();
        initFacebook();
        UMApp.getApp().sendScreenView(getString(R.string.title_activity_start), this);
    }

    /**
     * Builds the sign-in client with an ID-token request for the server client ID from resources.
     * handleSignInResult sends that ID token to the server as the login token.
     */
    protected synchronized void buildGoogleApiClient() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.server_client_id))
                .build();
        mGoogleApiClient = GoogleSignIn.getClient(this, gso);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns false whenever Play services are not available. A recoverable status shows the
     * platform's resolution dialog with PLAY_SERVICES_RESOLUTION_REQUEST. Any other status shows a
     * non-cancelable "not supported" alert.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                LogTag.v("This device is not supported.");
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setCancelable(false);
                dialog.setMessage("This device is not supported.")
                        .setPositiveButton(getString(R.string.ok), null);
                dialog.create()
                        .show();
            }
            return false;
        }
        return true;
    }

    /**
     * The return value of isPermissionRequired is ignored here. Missing permissions are requested,
     * and the screen stays usable while the system dialog is open.
     */
    void initControls() {
        isPermissionRequired();
        onChangeLanguage();
    }

    void onChangeLanguage() {
        UMApp.getApp().getTypeface(3);
    }

    /**
     * Each entry button logs an analytics event first, then stops silently if CheckupUtils reports
     * no internet. The child screen's result comes back under RC_LOGIN_SEREVR.
     */
    public void onSignInClick(View view) {
        UMApp.getApp().sendEvent("Login", "Normal Login Start", this);
        if (noInternet())
            return;
        startActivityForResult(new Intent(this, SignInActivity.class), RC_LOGIN_SEREVR);
    }

    /**
     * Registration returns under RC_REGISTER. onActivityResult treats that code exactly like
     * RC_LOGIN_SEREVR.
     */
    public void onRegistrationClick(View view) {
        UMApp.getApp().sendEvent("Registration", "Normal Registration", this);
        if (noInternet())
            return;
        startActivityForResult(new Intent(this, RegistrationActivity.class), RC_REGISTER);
    }

    /**
     * The Google sign-in intent's result arrives in onActivityResult under RC_SIGN_IN and goes on
     * to handleSignInResult.
     */
    public void onGooglePlusLoginClick(View view) {
        UMApp.getApp().sendEvent("Login", "Google Plus Login", this);
        if (noInternet())
            return;
        Intent signInIntent = mGoogleApiClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Registers the LoginManager callback once. Success goes on to loginFBCall. Cancel and error
     * only show a non-cancelable dialog and leave the user on this screen.
     */
    private void initFacebook() {
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(com.facebook.login.LoginResult loginResult) {
                        // The LoginResult itself is not used. loginFBCall reads
                        // AccessToken.getCurrentAccessToken(), which the login has just set.
                        loginFBCall();
                    }

                    @Override
                    public void onCancel() {
                        LogTag.v("onCancel");
                        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(StartActivity.this);
                        dialog.setCancelable(false);
                        dialog.setMessage("You have cancelled Facebook Dialog.")
                                .setPositiveButton(getString(R.string.ok), null);
                        dialog.create()
                                .show();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(StartActivity.this);
                        dialog.setCancelable(false);
                        dialog.setMessage(e.getMessage())
                                .setPositiveButton(getString(R.string.ok), null);
                        dialog.create()
                                .show();
                        // The exception is shown to the user through its message and only printed,
                        // not rethrown.
                        e.printStackTrace();
                    }
                });
    }


    /**
     * Two asynchronous steps run here. The Graph "me" request fetches the profile, and its
     * callback builds and runs the SocialLoginTask. The progress dialog shown first is dismissed
     * either in the no-data error branch or in the task listener.
     */
    private void loginFBCall() {
        UMApp.getApp().sendEvent("Login", "Facebook Login", this);
        if (noInternet())
            return;
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.progress_login));
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        // This runs on the Graph request callback. Every UI call below relies on
                        // that callback arriving where dialogs can be shown.
                        Log.v("loginFBCall response", response.toString());
                        // When an error comes with no object, the error message is shown, the
                        // progress dialog is dismissed, and the method returns. When an error
                        // still comes with an object, the message is shown and login then
                        // continues with that object's fields.
                        if (response != null && response.getError() != null) {
                            androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(StartActivity.this);
                            dialog.setMessage(response.getError().getErrorMessage() != null ? response.getError().getErrorMessage() : "Could not get user data")
                                    .setPositiveButton(getString(R.string.ok), null);
                            dialog.create()
                                    .show();
                            // No user data to log in with
                            if (object == null) {
                                if (null != pd && pd.isShowing()) {
                                    pd.dismiss();
                                }
                                return;
                            }
                        }
                        // Missing fields fall back to defaults. id becomes "0", and gender and
                        // both names become "Unknown". These defaults are sent to the server as
                        // is.
                        String id = object.optString("id", "0");
                        String gender = object.optString("gender", "Unknown");
                        String first_name = object.optString("first_name", "Unknown");
                        String last_name = object.optString("last_name", "Unknown");
                        String email = null, avatar_url = null;
                        try {
                            // email stays null when absent. The avatar is read from
                            // picture.data.url. A JSONException in that chain leaves avatar_url
                            // null but keeps an email already read.
                            email = object.has("email") ? object.getString("email") : null;
                            if (object.has("picture"))
                                avatar_url = object.getJSONObject("picture").getJSONObject("data").getString("url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The order of checks matters. Any failure is handled and returns before
                        // the cancelled flag is looked at, so a cancelled failure still shows its
                        // error.
                        socialLoginTask = new SocialLoginTask(StartActivity.this, new NetworkTask.NetworkTaskListener() {
                            @Override
                            public void OnTaskCompleted(boolean result, boolean cancelled) {
                                if (null != pd && pd.isShowing()) {
                                    pd.dismiss();
                                }
                                com.beldelio.network.result.LoginResult loginResult = socialLoginTask.getResult();
                                if (!result) {
                                    // Error code 104 treats the error message as a URL and opens
                                    // it in a browser instead of showing a dialog.
                                    if (loginResult != null && loginResult.getError() != null && loginResult.getError().getCode() == 104) {
                                        String url = loginResult.getError().getMessage();
                                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                                            url = "http://" + url;
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        startActivity(browserIntent);
                                    } else if (loginResult != null && loginResult.getError() != null && loginResult.getError().getCode() == 301) {
                                        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(StartActivity.this);
                                        dialog.setCancelable(false);
                                        dialog.setTitle("Invalid Credential");
                                        dialog.setMessage(loginResult.getError().getMessage())
                                                .setPositiveButton(getString(R.string.ok), null);
                                        dialog.create()
                                                .show();
                                    } else if (loginResult != null && loginResult.getError() != null) {
                                        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(StartActivity.this);
                                        dialog.setCancelable(false);
                                        dialog.setMessage(loginResult.getError().getMessage())
                                                .setPositiveButton(getString(R.string.ok), null);
                                        dialog.create()
                                                .show();
                                    } else {
                                        // Only the no-error-object branch checks isFinishing, so
                                        // its "Unknown Error" dialog is skipped once the activity
                                        // is finishing.
                                        if (isFinishing())
                                            return;
                                        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(StartActivity.this);
                                        dialog.setCancelable(false);
                                        dialog.setMessage("Unknown Error")
                                                .setPositiveButton(getString(R.string.ok), null);
                                        dialog.create()
                                                .show();
                                    }
                                    return;
                                }
                                // A successful but cancelled task does nothing more. The user
                                // stays on this screen with no message.
                                if (cancelled)
                                    return;
                                // The tutorial is marked as shown before onLoginResult closes the
                                // screen, so the flag is already stored when the caller resumes.
                                UMApp.getApp().getPrefs().setTutorialShown(true);
                                onLoginResult();
                            }
                        }, getString(R.string.progress_login), false);
                        socialLoginTask.setProvider(WebService.FB_PROVIDER);
                        socialLoginTask.setEmail(email);
                        socialLoginTask.setName(first_name);
                        socialLoginTask.setSurname(last_name);
                        socialLoginTask.setUid(id);
                        // The token is read from the current Facebook access token when the Graph
                        // callback runs, not when the button was tapped.
                        socialLoginTask.setToken(AccessToken.getCurrentAccessToken().getToken());
                        socialLoginTask.setAvatar_url(avatar_url);
                        socialLoginTask.setGender(gender);
                        socialLoginTask.setDeviceToken(UMApp.getApp().getPrefs().getGCMRegistrationID());
                        // Numeric values are turned into strings by concatenating them with "".
                        // For example, a stored count of 3 is sent as "3".
                        socialLoginTask.setAppVersion("" + UMApp.getAppVersion(StartActivity.this));
                        socialLoginTask.setPlatform(WebService.VALUE_PLATFORM);
                        socialLoginTask.setOSVersion(Build.VERSION.RELEASE);
                        socialLoginTask.setDeviceModel(UMApp.getDeviceName());
                        socialLoginTask.setCategoryUpgradeCount("" + UMApp.getApp().getPrefs().getCategoryUpgradeCount());
                        socialLoginTask.setZoneUpgradeCount("" + UMApp.getApp().getPrefs().getZoneUpgradeCount());
                        socialLoginTask.setCitizenAclUpgrade("" + UMApp.getApp().getPrefs().getCitizenAclUpgradeCount());
                        socialLoginTask.setIssueStatusUpgrade("" + UMApp.getApp().getPrefs().getIssueStatusUpgradeCount());
                        // The task runs on the shared thread pool instead of AsyncTask's default
                        // serial executor, so it does not wait behind other queued tasks.
                        socialLoginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
        Bundle parameters = new Bundle();
        // The code below reads only id, gender, first_name, last_name, email and picture.data.url.
        // picture.width(500) asks the Graph API for a picture at that width.
        parameters.putString("fields",
                "id,name,friends,first_name,last_name,gender,updated_time,link,email,cover,picture" +
                        ".width(500)"
        );
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * An existing token that already holds both "public_profile" and "email" skips the Facebook
     * dialog and logs in directly. Otherwise the dialog result flows through onActivityResult and
     * the CallbackManager to onSuccess and then loginFBCall.
     */
    public void onFacebookLoginClick(View view) {
        if (noInternet())
            return;
        if (AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken().getPermissions().contains("public_profile") && AccessToken.getCurrentAccessToken().getPermissions().contains("email")) {
            loginFBCall();
            return;
        }
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the APP_PERMISSION request is handled. Other request codes fall through with no
        // action.
        switch (requestCode) {
            case APP_PERMISSION:
                String message = "";
                for (int i = 0, len = permissions.length; i < len; i++) {
                    String permission = permissions[i];
                    // The loop stops at the first denied permission that matches one of the three
                    // checks. For example, if location and then camera are both denied, only the
                    // location message is shown.
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                                || Manifest.permission.READ_MEDIA_IMAGES.equals(permission)) {
                            message = getString(R.string.msg_dialog_no_storage_permission);
                            // This break leaves the for loop, not the switch, because the loop is
                            // the innermost enclosing statement.
                            break;
                        }
                        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                            message = getString(R.string.msg_dialog_no_location_permission);
                            break;
                        }
                        if (Manifest.permission.CAMERA.equals(permission)) {
                            message = getString(R.string.msg_dialog_no_camera_permission);
                            break;
                        }
                    }
                }
                // An empty message means nothing relevant was denied. Otherwise OK opens this
                // app's system settings page under APP_DETAIL_SETTINGS. On return,
                // onActivityResult asks again, so the prompt repeats until every permission is
                // granted.
                if (!message.equals("")) {
                    androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(this);
                    dialog.setCancelable(false);
                    dialog.setMessage(message)
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package",
                                            getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, APP_DETAIL_SETTINGS);
                                }
                            });
                    dialog.create()
                            .show();
                }
                break;
        }
    }


    /***
     * @return true if any permission is not granted and a request was made
     */
    public boolean isPermissionRequired() {
        // Collects only the permissions not yet granted. An empty list returns false without any
        // request.
        List<String> permissionsList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // From API 33 (TIRAMISU), READ_MEDIA_IMAGES is asked for in place of
        // WRITE_EXTERNAL_STORAGE. The denial handling above maps either one to the storage
        // message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PermissionChecker.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.READ_MEDIA_IMAGES);
            }
        } else {
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.CAMERA);
        }
        if (permissionsList.size() == 0) {
            return false;
        } else {
            // The system's answer arrives in onRequestPermissionsResult under APP_PERMISSION.
            ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]),
                    APP_PERMISSION);
        }
        return true;
    }
    protected boolean noInternet() {
        return CheckupUtils.noInternet(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook CallbackManager first, whatever its request code, so
        // that Facebook login results reach the callback registered in initFacebook.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == APP_DETAIL_SETTINGS) {
            isPermissionRequired();
        } else if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else if (requestCode == RC_LOGIN_SEREVR || requestCode == RC_REGISTER) {
            onLoginResult();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This runs for every completed path, including Facebook and normal sign-in. The Google client
     * is signed out before the screen closes.
     */
    private void onLoginResult() {
        if (mGoogleApiClient != null)
            mGoogleApiClient.signOut();
        Intent intent = new Intent();
        // RESULT_OK is always set. "is_login" carries the stored login state read from prefs at
        // this moment.
        intent.putExtra("is_login", UMApp.getApp().getPrefs().isLogged());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when Google sign-in failed or was cancelled. That
            // happens before a new progress dialog is created.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            pd = new ProgressDialog(this);
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.setMessage(getString(R.string.progress_login));
            pd.show();
            // Same result handling as the Facebook branch: 104 opens the URL from the message, 301
            // shows an "Invalid Credential" dialog, other errors show their message, and success
            // without cancellation finishes the screen.
            socialLoginTask = new SocialLoginTask(this, new NetworkTask.NetworkTaskListener() {
                @Override
                public void OnTaskCompleted(boolean result, boolean cancelled) {
                    if (null != pd && pd.isShowing()) {
                        pd.dismiss();
                    }
                    com.beldelio.network.result.LoginResult loginResult = socialLoginTask.getResult();
                    if (!result) {
                        if (loginResult != null && loginResult.getError() != null && loginResult.getError().getCode() == 104) {
                            String url = loginResult.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browserIntent);
                        } else if (loginResult != null && loginResult.getError() != null && loginResult.getError().getCode() == 301) {
                            androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(StartActivity.this);
                            dialog.setCancelable(false);
                            dialog.setTitle("Invalid Credential");
                            dialog.setMessage(loginResult.getError().getMessage())
                                    .setPositiveButton(getString(R.string.ok), null);
                            dialog.create()
                                    .show();
                        } else if (loginResult != null && loginResult.getError() != null) {
                            androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(StartActivity.this);
                            dialog.setCancelable(false);
                            dialog.setMessage(loginResult.getError().getMessage())
                                    .setPositiveButton(getString(R.string.ok), null);
                            dialog.create()
                                    .show();
                        } else {
                            if (isFinishing())
                                return;
                            androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(StartActivity.this);
                            dialog.setCancelable(false);
                            dialog.setMessage("Unknown Error")
                                    .setPositiveButton(getString(R.string.ok), null);
                            dialog.create()
                                    .show();
                        }
                        return;
                    }
                    if (cancelled)
                        return;
                    UMApp.getApp().getPrefs().setTutorialShown(true);
                    onLoginResult();
                }
            }, getString(R.string.progress_login), false);
            // Fills the same task fields as the Facebook path, with Google account data. The ID
            // token requested in buildGoogleApiClient becomes the login token.
            socialLoginTask.setProvider(WebService.GOOGLE_PROVIDER);
            socialLoginTask.setEmail(account.getEmail());
            socialLoginTask.setName(account.getGivenName());
            socialLoginTask.setSurname(account.getFamilyName());
            socialLoginTask.setUid(account.getId());
            socialLoginTask.setToken(account.getIdToken());
            // Accounts without a profile photo have no photo URL
            String profileImage = account.getPhotoUrl() != null
                    ? account.getPhotoUrl().toString().split("sz")[0] + "sz=500" : null;
            // The photo URL is cut at its first "sz" and "sz=500" is appended. For example, a URL
            // ending in "?sz=50" becomes one ending in "?sz=500".
            socialLoginTask.setAvatar_url(profileImage);
            // The Google account gives no gender, so an empty string is sent instead of Facebook's
            // "Unknown" default.
            socialLoginTask.setGender("");
            socialLoginTask.setDeviceToken(UMApp.getApp().getPrefs().getGCMRegistrationID());
            socialLoginTask.setAppVersion("" + UMApp.getAppVersion(this));
            socialLoginTask.setPlatform(WebService.VALUE_PLATFORM);
            socialLoginTask.setOSVersion(Build.VERSION.RELEASE);
            socialLoginTask.setDeviceModel(UMApp.getDeviceName());
            socialLoginTask.setCategoryUpgradeCount("" + UMApp.getApp().getPrefs().getCategoryUpgradeCount());
            socialLoginTask.setZoneUpgradeCount("" + UMApp.getApp().getPrefs().getZoneUpgradeCount());
            socialLoginTask.setCitizenAclUpgrade("" + UMApp.getApp().getPrefs().getCitizenAclUpgradeCount());
            socialLoginTask.setIssueStatusUpgrade("" + UMApp.getApp().getPrefs().getIssueStatusUpgradeCount());
            socialLoginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (ApiException e) {
            // No new dialog was made on this path, so pd is whatever an earlier login left. It is
            // dismissed only if still showing.
            if (null != pd && pd.isShowing()) {
                pd.dismiss();
            }
            // Logs the ApiException status code under an empty tag. The user sees only a generic
            // "Unknown Error" dialog.
            Log.w("", "signInResult:failed code=" + e.getStatusCode());
            androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(this);
            dialog.setCancelable(false);
            dialog.setMessage("Unknown Error")
                    .setPositiveButton(getString(R.string.ok), null);
            dialog.create()
                    .show();
        }
    }
    /**
     * Only logs the failure. No recovery or retry is attempted.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        LogTag.v("onConnectionFailed:" + connectionResult);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }
}
