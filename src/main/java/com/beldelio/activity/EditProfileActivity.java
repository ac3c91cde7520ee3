/*
 * Lets the signed-in user edit their profile and sends the changes to the server. The form is
 * filled from the stored Prefs, and a new avatar can come from the camera or the gallery, with a
 * runtime permission check first. A picked image is shrunk with BmpUtils and written to a file
 * through FileCache; that file path goes to EditProfileTask along with the form fields. The task's
 * result either updates Prefs and broadcasts "profile_updated", or is turned into one of several
 * dialogs by its error code, one of which leads to phone verification.
 */
package com.beldelio.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.dialog.SelectAvatarSourceDialog;
import com.beldelio.network.WebService;
import com.beldelio.network.result.LoginResult;
import com.beldelio.network.task.EditProfileTask;
import com.beldelio.network.task.NetworkTask;
import com.beldelio.utils.BmpUtils;
import com.beldelio.utils.CheckupUtils;
import com.beldelio.utils.FileCache;
import com.beldelio.utils.LogTag;
import com.beldelio.utils.Prefs;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own Context (mContext), and the avatar state it keeps (bitmap, imagePath)
 * carries from an image pick to the later update request.
 */
public class EditProfileActivity extends AppCompatActivity {

    private EditText edFirstName, edPassword, edEmail, edMobileNumber, edConfirmPassword, edLastName;
    private RadioButton radioMale, radioFemale;
    private Button btnUpdate;
    private ImageView ivUserAvtar;
    /**
     * The four request codes (94, 95, 96 and 12) are kept apart so onActivityResult can tell
     * camera, gallery, phone verification and the settings screen apart; APP_PERMISSION tags the
     * runtime permission request.
     */
    private int RC_IMAGE_GALLARY = 94;
    private EditProfileTask task;
    /**
     * Holds the last picked or captured avatar; it is rewritten on each successful pick and
     * persists until the activity ends.
     */
    private Bitmap bitmap;
    private TextView tvFBPS, tvActionBarTitle;
    private Context mContext;
    /**
     * Path of the cached avatar file, sent with the update; it stays null until onActivityResult
     * has cached a bitmap.
     */
    private String imagePath;
    private LinearLayout llNonFBUser;
    /**
     * Set by the avatar source dialog just before isPermissionRequired reads them, so they
     * describe only the most recent choice.
     */
    private boolean isCameraPermissionRequired, isStoragePermissionRequired;
    private final int APP_DETAIL_SETTINGS = 12;
    private int RC_CAMERA = 95;
    private int RC_VERIFY_PHONE = 96;
    private int imgSize = 0;
    private final int APP_PERMISSION = 10;

    /**
     * Records which picker to open once a permission request succeeds, because
     * onRequestPermissionsResult has no other way to know.
     */
    private String callback_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        mContext = this;

        // 80 dip converted to pixels for this device; the stored avatar is resized to a square of
        // this side and then center-cropped.
        imgSize = UMApp.convertDipToPixels(80);
        initControls();

        UMApp.getApp().sendScreenView(getString(R.string.title_activity_edit_profile), this);
    }

    /**
     * Binds the views, copies the stored profile into them and wires the click handlers; it must
     * run after setContentView so findViewById can find the views.
     */
    void initControls() {

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        tvFBPS = (TextView) findViewById(R.id.tvFBPS);
        ivUserAvtar = (ImageView) findViewById(R.id.ivUserAvtar);
        edPassword = (EditText) findViewById(R.id.edPassword);
        edFirstName = (EditText) findViewById(R.id.edFirstName);
        edLastName = (EditText) findViewById(R.id.edLastName);
        edConfirmPassword = (EditText) findViewById(R.id.edConfirmPassword);
        edEmail = (EditText) findViewById(R.id.edEmail);
        edMobileNumber = (EditText) findViewById(R.id.edMobileNumber);
        radioMale = (RadioButton) findViewById(R.id.radioMale);
        radioFemale = (RadioButton) findViewById(R.id.radioFemale);
        btnUpdate = (Button) findViewById(R.id.btnUpdate);
        llNonFBUser = (LinearLayout) findViewById(R.id.llNonFBUser);

        Prefs prefs = UMApp.getApp().getPrefs();

        // An avatar URL containing "missing_img" gets the local placeholder instead of a network
        // load.
        if (prefs.getUserAvatar().contains("missing_img")) {
            ivUserAvtar.setImageResource(R.drawable.img_user_place_holder);
        } else
            Picasso.with(mContext).load(prefs.getUserAvatar()).resize(imgSize, imgSize).centerCrop().placeholder(R.drawable.img_user_place_holder).into(ivUserAvtar);

        edFirstName.setText(prefs.getUserFirstname());
        edLastName.setText(prefs.getUserLastname());
        edEmail.setText(prefs.getUserEmail());
        edMobileNumber.setText(prefs.getUserMobileNumber());

        // The button reads "verify now" when the phone is not yet verified, or when a changed
        // number is waiting for verification; in that second case the field shows the pending new
        // number instead of the current one.
        if (!UMApp.getApp().getPrefs().isUserMobileNumberVerified())
            btnUpdate.setText(R.string.verify_now);
        else if (UMApp.getApp().getPrefs().isUserMobileNumberEditedVerified()) {
            btnUpdate.setText(R.string.verify_now);
            edMobileNumber.setText(prefs.getUserNewMobileNumber());
        }
        // An empty stored gender leaves both radios unchecked; "female" in any letter case checks
        // Female, and any other non-empty value checks Male.
        if (!prefs.getUserGender().equals("")) {
            if (prefs.getUserGender().toLowerCase().equals("female"))
                radioFemale.setChecked(true);
            else
                radioMale.setChecked(true);
        }

        // Social-login accounts get the provider note and have the llNonFBUser block hidden; only
        // Facebook and Google providers set a note text.
        if (prefs.isSocialLogged()) {
            tvFBPS.setVisibility(View.VISIBLE);
            llNonFBUser.setVisibility(View.GONE);
            if (prefs.getUserProvider().equals(WebService.FB_PROVIDER))
                tvFBPS.setText(getString(R.string.fb_ps));
            else if (prefs.getUserProvider().equals(WebService.GOOGLE_PROVIDER))
                tvFBPS.setText(getString(R.string.google_ps));
        } else {
            llNonFBUser.setVisibility(View.VISIBLE);
            tvFBPS.setVisibility(View.GONE);
        }

        ivUserAvtar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChangePhotoClick(view);
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateProfile();
            }
        });

        onChangeLanguage();

    }

    /**
     * Applies typeface 3 to the title and the update button and sets the title text again.
     */
    void onChangeLanguage() {
        Typeface tf = UMApp.getApp().getTypeface(3);
        tvActionBarTitle.setTypeface(tf);
        btnUpdate.setTypeface(tf);

        tvActionBarTitle.setText(getString(R.string.title_activity_edit_profile));
    }

    /**
     * Handles the camera, gallery and phone-verification results, then caches the current bitmap
     * to a file so updateProfile can upload it by path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with no Intent returns here, which also skips the caching step below.
        if (data == null)
            return;

        if (resultCode == Activity.RESULT_OK && requestCode == RC_CAMERA) {
            // With no output location given, ACTION_IMAGE_CAPTURE returns only a small bitmap in
            // the "data" extra; it is passed to BmpUtils with the same 500 argument the gallery
            // branch uses.
            Bitmap captureBmp = (Bitmap) data.getExtras().get("data");
            bitmap = BmpUtils.getResizedBitmap(captureBmp, 500);
            ivUserAvtar.setImageBitmap(bitmap);
        } else if (resultCode == Activity.RESULT_OK && requestCode == RC_IMAGE_GALLARY) {
            Uri selectedImageUri = data.getData();

            try {
                // The gallery gives a content Uri, so the image is decoded through the
                // ContentResolver; a NullPointerException is caught and printed, which leaves
                // bitmap unchanged.
                bitmap = BmpUtils.getResampledBitmap(mContext.getContentResolver(), selectedImageUri, 500);
                ivUserAvtar.setImageBitmap(bitmap);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == RC_VERIFY_PHONE) {
            // After phone verification succeeds, other screens hear about it through the same
            // local broadcast action the successful update sends.
            Intent intent = new Intent("profile_updated");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }

        // This runs for every result that carries data, including phone verification, so imagePath
        // is rebuilt from whatever bitmap currently holds, possibly an earlier pick; an
        // IOException is only logged, and the previous imagePath is kept.
        FileCache fileCache = new FileCache(mContext);
        try {
            imagePath = fileCache.cacheBitmap(bitmap);
        } catch (IOException e) {
            LogTag.e(e.getMessage());
        }
    }

    /**
     * Shows the source dialog; each choice sets the permission flags and callback_name before
     * checking, so a later grant can reopen the same picker.
     */
    public void onChangePhotoClick(View v) {
        final SelectAvatarSourceDialog dialog = new SelectAvatarSourceDialog(mContext);
        dialog.setSourceSelectListener(new SelectAvatarSourceDialog.OnSourceSelect() {
            @Override
            public void onSourceSelect(int sourceId) {
                switch (sourceId) {
                    case R.id.rbCamera:

                        // The gallery choice clears the camera flag again, so only a camera
                        // choice asks for the camera permission.
                        isStoragePermissionRequired = true;
                        isCameraPermissionRequired = true;
                        callback_name = "changeprofile_camera";

                        // When a request was just issued, the picker opens later from
                        // onRequestPermissionsResult instead of here.
                        if (isPermissionRequired())
                            return;

                        Intent captureImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(captureImage, RC_CAMERA);
                        break;

                    case R.id.rbGallery:

                        isStoragePermissionRequired = true;
                        isCameraPermissionRequired = false;
                        callback_name = "changeprofile_gallary";

                        if (isPermissionRequired())
                            return;

                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, RC_IMAGE_GALLARY);
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Passes the activity to CheckupUtils; a true result makes updateProfile stop before checking
     * the fields.
     */
    protected boolean noInternet() {
        return CheckupUtils.noInternet((Activity) mContext);
    }

    /**
     * Returns the first failing rule's message, in a fixed order: first name, last name, password
     * match, gender, then phone; an empty string means all passed.
     */
    private String checkFields() {
        String error = "";
        Prefs prefs = UMApp.getApp().getPrefs();

        if (TextUtils.isEmpty(edFirstName.getText().toString()))
            return getString(R.string.alert_fill_firstname);

        if (TextUtils.isEmpty(edLastName.getText().toString()))
            return getString(R.string.alert_fill_lastname);

        // Two empty password fields are equal, so leaving both blank passes this check.
        if (!edPassword.getText().toString().equals(edConfirmPassword.getText().toString()))
            return getString(R.string.alert_password_not_match);

        // Gender is required only for accounts that did not sign in through a social provider.
        if (!prefs.isSocialLogged()) {
            if (!radioMale.isChecked() && !radioFemale.isChecked())
                return getString(R.string.alert_select_gender);
        }

        if (TextUtils.isEmpty(edMobileNumber.getText().toString()))
            return getString(R.string.alert_fill_phone);

        return error;
    }

    /**
     * Validates the form, then builds and runs EditProfileTask. The listener reads the task field,
     * so that field must be assigned before the task runs, as it is here.
     */
    private void updateProfile() {
        if (noInternet())
            return;

        String error = checkFields();

        // The dialog's "ok" button has no listener, so it only dismisses; no request is sent.
        if (!TextUtils.isEmpty(error)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setCancelable(false);
            builder.setMessage(error).setPositiveButton("ok", null);
            builder.create().show();
            return;
        }

        task = new EditProfileTask(mContext, new NetworkTask.NetworkTaskListener() {
            @Override
            public void OnTaskCompleted(boolean success, boolean canceled) {
                LoginResult result = task.getResult();
                // error is true only when a result exists and is not successful. A null result
                // counts as no error, and then the success branch below does nothing because of
                // its null check.
                boolean error = !(task.getResult() == null || task.getResult().isSuccess());

                if (error) {
                    if (result != null && result.getError() != null) {
                        if (result.getError().getCode() == 104) {
                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browserIntent);
                        } else if (result.getError().getCode() == 302) {
                            // Code 302 logs the user out once OK is pressed: the logged flag is
                            // cleared and StartActivity is opened with CLEAR_TOP and NEW_TASK
                            // before this screen finishes.
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setCancelable(false);
                            builder.setMessage(task.getResult().getError().getMessage())
                                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            UMApp.getApp().getPrefs().setLogged(false);

                                            Intent intent = new Intent(mContext, StartActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);

                                            ((Activity) mContext).finish();

                                        }
                                    });
                            builder.create().show();
                        } else if (result.getError().getCode() == 409) {
                            // Code 409 starts phone verification once OK is pressed, after the
                            // typed number has been stored in one of three ways.
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setCancelable(false);
                            builder.setMessage(task.getResult().getError().getMessage())
                                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // No stored number: the typed one becomes the stored
                                            // number. A different typed number is kept as the
                                            // pending new number and the edited flag is set. The
                                            // same number is simply stored again.
                                            if (UMApp.getApp().getPrefs().getUserMobileNumber().equals("")) {
                                                UMApp.getApp().getPrefs().setUserMobileNumber(edMobileNumber.getText().toString().trim());
                                            } else if (!edMobileNumber.getText().toString().trim().equals(UMApp.getApp().getPrefs().getUserMobileNumber()))
                                            {
                                                UMApp.getApp().getPrefs().setUserMobileNumberEditedVerified(true);
                                                UMApp.getApp().getPrefs().setUserNewMobileNumber(edMobileNumber.getText().toString().trim());
                                            }
                                            else
                                                UMApp.getApp().getPrefs().setUserMobileNumber(edMobileNumber.getText().toString().trim());

                                            // Started for a result, so a successful verification
                                            // returns to onActivityResult under RC_VERIFY_PHONE.
                                            Intent intent = new Intent(EditProfileActivity.this, CodeVerificationActivity.class);
                                            startActivityForResult(intent, RC_VERIFY_PHONE);
                                        }
                                    });
                            builder.create().show();
                        } else {
                            // Any other error code shows the server message as it is, with a plain
                            // OK.
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setCancelable(false);
                            builder.setMessage(result.getError().getMessage()).setPositiveButton(getString(R.string.ok), null);
                            builder.create().show();
                        }
                    } else {
                        // Reached when the result has no error object; a generic unknown-error
                        // text is shown.
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setCancelable(false);
                        builder.setMessage(getString(R.string.error_unknown)).setPositiveButton(getString(R.string.ok), null);
                        builder.create().show();
                    }
                } else {
                    if (result != null) {
                        Prefs prefs = UMApp.getApp().getPrefs();

                        // The server's user record replaces each stored profile value, the session
                        // token included, so later screens read the updated data.
                        prefs.setLogged(true);
                        prefs.setUserGender(result.getUser().getGender());
                        prefs.setSessionId(result.getUser().getAuth_token());
                        prefs.setUserFirstname(result.getUser().getFirstName());
                        prefs.setUserLastname(result.getUser().getLastName());
                        prefs.setUserAvatar(result.getUser().getAvatarUrl().getOriginal());
                        prefs.setUserMobileNumber(result.getUser().getMobileNumber());
                        prefs.setUserNewMobileNumber(result.getUser().getNewMobileNumber());
                        prefs.setUserMobileNumberEditedVerified(result.getUser().isPhoneEditedVerified());
                        prefs.setUserMobileNumberVerified(result.getUser().isPhoneVerified());
                        prefs.setUserEmail(result.getUser().getEmail());

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setCancelable(false);
                        // The screen closes only when OK is pressed, while the broadcast below is
                        // sent at once, before the dialog is dismissed.
                        builder.setMessage(result.getMessage()).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        builder.create().show();

                        Intent intent = new Intent("profile_updated");
                        LocalBroadcastManager.getInstance(EditProfileActivity.this).sendBroadcast(intent);
                    }
                }
            }
        }, "Please wait...\nUpdating your profile", true);

        // Neither radio checked sends no gender. Social users can reach this, because checkFields
        // only demands a gender for non-social accounts.
        task.setGender(radioMale.isChecked() ? "male" : radioFemale.isChecked() ? "female" : "");
        task.setName(edFirstName.getText().toString().trim());
        task.setSurname(edLastName.getText().toString().trim());
        task.setPassword(edPassword.getText().toString().trim());
        task.setMobileNumber(edMobileNumber.getText().toString().trim());
        task.setEmail(edEmail.getText().toString().trim());
        // imagePath is null when no image was cached during this visit.
        task.setPath(imagePath);

        // Uses the shared thread pool, so this task does not wait behind other AsyncTasks queued
        // on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Collects the permissions still missing for the current choice. Returns false when none are
     * missing; otherwise it requests them and returns true, and the caller must stop and let
     * onRequestPermissionsResult continue.
     */
    public boolean isPermissionRequired() {
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (isStoragePermissionRequired) {
            // From Android 13 (TIRAMISU) on, gallery access needs READ_MEDIA_IMAGES; older
            // versions check WRITE_EXTERNAL_STORAGE instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PermissionChecker.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.READ_MEDIA_IMAGES);
                }
            } else {
                if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        }

        if (isCameraPermissionRequired) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.CAMERA);
            }
        }

        // The list is built storage first, then camera, which decides the order of the results in
        // the permission callback.
        if (listPermissionsNeeded.size() == 0) {
            return false;
        } else {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), APP_PERMISSION);
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any denial shows a dialog whose OK opens this app's settings page; if nothing was
        // denied, the picker named in callback_name opens.
        switch (requestCode) {
            case APP_PERMISSION: {
                String message = "";
                // A storage denial ends the loop, but a camera denial does not. For example, with
                // camera and storage both requested and both denied, storage comes first in the
                // array, so the storage message is shown.
                for (int i = 0, len = permissions.length; i < len; i++) {
                    String permission = permissions[i];
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                            message = getString(R.string.msg_dialog_no_location_permission);
                            break;
                        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                                || Manifest.permission.READ_MEDIA_IMAGES.equals(permission)) {
                            message = getString(R.string.msg_dialog_no_storage_permission);
                            break;
                        } else if (Manifest.permission.CAMERA.equals(permission)) {
                            message = getString(R.string.msg_dialog_no_camera_permission);
                        }
                    }
                }

                // An empty message means every requested permission was granted.
                if (!message.equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    builder.setMessage(message).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the system details page for this package so the user can grant
                            // the permission by hand.
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, APP_DETAIL_SETTINGS);
                        }
                    });
                    builder.create().show();
                } else {

                    // Opens the same picker the user first chose, since that choice was cut short
                    // by the permission request.
                    if (callback_name.equals("changeprofile_camera")) {
                        Intent captureImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(captureImage, RC_CAMERA);
                    } else if (callback_name.equals("changeprofile_gallary")) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, RC_IMAGE_GALLARY);
                    }
                }
            }
        }
    }
}
