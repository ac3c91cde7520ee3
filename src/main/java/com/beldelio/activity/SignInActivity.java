/*
 * Signs a user in with an email or phone number and a password, and offers a password reset from
 * the same screen. onSignInClick checks connectivity and the fields, shows a progress dialog, then
 * runs LoginTask on the thread pool. Its listener turns a failure into an alert or a browser
 * launch. On success it finishes with an is_login result, first routing through
 * CodeVerificationActivity when the phone is not verified. onForgotClick and onForgotPasswordClick
 * form a loop: the dialog collects the entry and the task sends it. An invalid entry or a server
 * error reopens the dialog, refilled from emailOrMobileNo.
 */
package com.beldelio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.network.WebService;
import com.beldelio.network.result.LoginResult;
import com.beldelio.network.result.SimpleResult;
import com.beldelio.network.task.ForgotPasswordTask;
import com.beldelio.network.task.LoginTask;
import com.beldelio.network.task.NetworkTask;
import com.beldelio.utils.CheckupUtils;
import com.beldelio.utils.Prefs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignInActivity extends AppCompatActivity {

    private TextView tvActionBarTitle;
    private Button btnSignIn;

    private EditText edEmail;
    private EditText edPassword;

    private LoginTask loginTask;
    private ProgressDialog pd;
    /**
     * Request code for CodeVerificationActivity; onActivityResult matches it to complete sign-in
     * after phone verification.
     */
    private int RC_VERIFY_PHONE = 96;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        initControls();
        UMApp.getApp().sendScreenView(getString(R.string.title_activity_sign_in), this);
    }

    void initControls() {
        // Custom action toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvActionBarTitle = findViewById(R.id.tvActionBarTitle);


        edEmail = findViewById(R.id.edEmail);
        edPassword = findViewById(R.id.edPassword);
        btnSignIn = findViewById(R.id.btnSignIn);
        Prefs prefs = UMApp.getApp().getPrefs();
        // A saved email pre-fills the field, with a fixed domain suffix removed and whitespace
        // trimmed, and focus moves to the password so a returning user only types that. An empty
        // saved email leaves focus on the email field.
        String email = prefs.getUserEmail();
        if (!email.equals("")) {
            edEmail.setText(prefs.getUserEmail().replace("@portal.example", "").trim());
            edPassword.requestFocus();
        } else {
            edEmail.requestFocus();
        }
        onChangeLanguage();
    }

    /**
     * Sets the title text and gives both the title and the sign-in button the bold typeface;
     * called once at the end of initControls, after both views are found.
     */
    void onChangeLanguage() {
        Typeface typefaceBold = UMApp.getApp().getTypeface(3);
        tvActionBarTitle.setTypeface(typefaceBold);
        tvActionBarTitle.setText(getString(R.string.title_activity_sign_in));

        btnSignIn.setTypeface(typefaceBold);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // Up does not simply go back: it opens StartActivity and finishes this screen without
            // calling setResult, so the caller gets no RESULT_OK.
            case android.R.id.home:
                startActivity(new Intent(this, StartActivity.class));
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Last text typed into the reset dialog, kept so each rebuilt dialog can show it again; starts
     * empty so the first dialog opens blank.
     */
    private String emailOrMobileNo = "";

    /**
     * The view argument is not read, which lets the alerts below call this with null to reopen the
     * dialog.
     */
    public void onForgotClick(View view) {
        if (noInternet())
            return;

        //showing dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        dialogBuilder.setTitle(getString(R.string.forgot_password));
        View v = inflater.inflate(R.layout.dialog_forgot_password, null);
        final EditText edEmail = v.findViewById(R.id.edEmail);
        edEmail.setText(emailOrMobileNo);
        edEmail.setSelection(emailOrMobileNo.length()); // Make cursor at end

        dialogBuilder.setView(v).setPositiveButton(getString(R.string.reset), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // An entry is accepted when it is all digits, taken as a mobile number, or
                        // when UMApp's email check passes; anything else hides the keyboard and
                        // shows an alert instead of calling the server.
                        if (!TextUtils.isDigitsOnly(edEmail.getText()) && !UMApp.getApp().isValidEmail(edEmail)) {
                            //hiding keyboard before show alert dialog
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(edEmail.getWindowToken(), 0);
                            AlertDialog.Builder builder = new AlertDialog.Builder(SignInActivity.this);
                            builder.setCancelable(false);
                            builder.setMessage(getString(R.string.alert_valid_email_phone)).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Saving the text before calling onForgotClick again means the
                                    // rebuilt dialog shows what the user typed, with the cursor at
                                    // its end.
                                    emailOrMobileNo = edEmail.getText().toString().trim();
                                    onForgotClick(null);
                                }
                            });
                            builder.create().show();
                        } else {
                            //call to server
                            onForgotPasswordClick(edEmail.getText().toString().trim());
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alertDialog = dialogBuilder.create();
        // The dialog can only be closed through its buttons, and the soft keyboard opens together
        // with it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
    }

    private ForgotPasswordTask forgotPasswordTask;

    public void onForgotPasswordClick(String emailOrMobileNo) {
        // Stored before the connectivity check, so even when there is no connection a later
        // onForgotClick refills the same text.
        this.emailOrMobileNo = emailOrMobileNo;

        if (noInternet())
            return;

        NetworkTask.NetworkTaskListener listener = new NetworkTask.NetworkTaskListener() {

            @Override
            public void OnTaskCompleted(boolean success, boolean canceled) {

                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }

                // A canceled task shows nothing further once the progress dialog is gone.
                if (canceled)
                    return;

                SimpleResult result = forgotPasswordTask.getResult();
                if (!success) {
                    if (result != null && result.getError() != null && result.getError().getCode() == 104) {
                        String link = result.getError().getMessage();
                        if (!(link.startsWith("http://") || link.startsWith("https://")))
                            link = "http://" + link;

                        Uri uri = Uri.parse(link);
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(browserIntent);
                    } else if(result != null && result.getError() != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SignInActivity.this);
                        builder.setCancelable(false);
                        builder.setMessage(result.getError().getMessage()).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onForgotClick(null);
                            }
                        });
                        builder.create().show();
                    } else {
                        // With no error object at all, a generic alert is shown unless the
                        // activity is already finishing, so no dialog is built for a closing
                        // screen.
                        if (isFinishing())
                            return;

                        AlertDialog.Builder builder = new AlertDialog.Builder(SignInActivity.this);
                        builder.setCancelable(false);
                        builder.setMessage(("Unknown Error")).setPositiveButton(getString(R.string.ok), null);
                        builder.create().show();
                    }
                } else {
                    // On success the server's message is shown and the screen stays open for
                    // signing in.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SignInActivity.this);
                    builder.setCancelable(false);
                    builder.setMessage(result.getMessage()).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create().show();
                }
            }
        };

        // The progress text depends on whether the entry is all digits, meaning a mobile number,
        // or an email.
        forgotPasswordTask = new ForgotPasswordTask(this, listener, TextUtils.isDigitsOnly(emailOrMobileNo) ? getString(R.string.progress_forgot_password_mobile) : getString(R.string.progress_forgot_password), true);
        forgotPasswordTask.setEmailOrMobileNo(emailOrMobileNo);
        forgotPasswordTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void onSignInClick(View view) {
        // The analytics event is sent on every tap, before the connectivity and field checks.
        UMApp.getApp().sendEvent("Login", "Normal Login", this);
        if (noInternet())
            return;

        // checkFields returns an empty string when every field passes, otherwise the message of
        // the first failing check.
        String filedError = checkFields();

        if (!TextUtils.isEmpty(filedError)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage(filedError).setPositiveButton(getString(R.string.ok), null);
            builder.create().show();
        } else {

            // Not cancelable by back or outside touch; only the task listener dismisses it.
            pd = new ProgressDialog(SignInActivity.this);
            pd.setCanceledOnTouchOutside(false);
            pd.setCancelable(false);
            pd.setMessage(getString(R.string.progress_login));
            pd.show();

            NetworkTask.NetworkTaskListener listener = new NetworkTask.NetworkTaskListener() {
                @Override
                public void OnTaskCompleted(boolean success, boolean canceled) {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }

                    // Read from the field, which is assigned below before execution starts, so it
                    // refers to this task when the callback runs.
                    LoginResult result = loginTask.getResult();
                    if (!success) {
                        // As in the reset flow, code 104 means the message is a link: it gets a
                        // scheme if missing and opens in a browser.
                        if (result != null && result.getError() != null && result.getError().getCode() == 104) {
                            String link = result.getError().getMessage();
                            if (!(link.startsWith("http://") || link.startsWith("https://")))
                                link = "http://" + link;

                            Uri uri = Uri.parse(link);
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(browserIntent);
                        } else if (result != null && result.getError() != null && result.getError().getCode() == 301) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SignInActivity.this);
                            builder.setCancelable(false);
                            builder.setTitle("Invalid Credential");
                            builder.setMessage(result.getError().getMessage()).setPositiveButton(getString(R.string.ok), null);
                            builder.create().show();
                        } else if (result != null && result.getError() != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SignInActivity.this);
                            builder.setCancelable(false);
                            builder.setMessage(result.getError().getMessage()).setPositiveButton(getString(R.string.ok), null);
                            builder.create().show();
                        } else {
                            if (isFinishing())
                                return;

                            AlertDialog.Builder builder = new AlertDialog.Builder(SignInActivity.this);
                            builder.setCancelable(false);
                            builder.setMessage(("Unknown Error")).setPositiveButton(getString(R.string.ok), null);
                            builder.create().show();
                        }
                    } else {
                        // A task that reports success but was canceled does nothing further.
                        if (canceled)
                            return;

                        Prefs prefs = UMApp.getApp().getPrefs();
                        // An unverified phone sends the user to CodeVerificationActivity, and the
                        // outcome arrives in onActivityResult. Otherwise the tutorial is marked
                        // shown and the screen finishes with RESULT_OK and an is_login flag read
                        // from prefs at that moment.
                        if (!result.isPhoneVerified()) {
                            Intent i = new Intent(SignInActivity.this, CodeVerificationActivity.class);
                            startActivityForResult(i, RC_VERIFY_PHONE);
                        } else {
                            prefs.setTutorialShown(true);
                            Intent intent = new Intent();
                            intent.putExtra("is_login", UMApp.getApp().getPrefs().isLogged());
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }
                }
            };

            // Besides the trimmed email and password, the request carries the device token, app
            // version, platform, OS version, device model and four upgrade counters from prefs,
            // each sent as a string.
            loginTask = new LoginTask(this, listener, getString(R.string.progress_login), false);
            loginTask.setEmail(edEmail.getText().toString().trim());
            loginTask.setPassword(edPassword.getText().toString().trim());
            loginTask.setDeviceToken(UMApp.getApp().getPrefs().getGCMRegistrationID());
            loginTask.setAppVersion("" + UMApp.getAppVersion(this));
            loginTask.setPlatform(WebService.VALUE_PLATFORM);
            loginTask.setOSVersion(Build.VERSION.RELEASE);
            loginTask.setDeviceModel(UMApp.getDeviceName());
            loginTask.setCategoryUpgradeCount("" + UMApp.getApp().getPrefs().getCategoryUpgradeCount());
            loginTask.setZoneUpgradeCount("" + UMApp.getApp().getPrefs().getZoneUpgradeCount());
            loginTask.setCitizenAclUpgrade("" + UMApp.getApp().getPrefs().getCitizenAclUpgradeCount());
            loginTask.setIssueStatusUpgrade("" + UMApp.getApp().getPrefs().getIssueStatusUpgradeCount());
            loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Checks run in order: empty email field, then an entry that is neither all digits nor a valid
     * email, then empty password.
     */
    private String checkFields() {
        if (TextUtils.isEmpty(edEmail.getText().toString())) {
            return getString(R.string.alert_fill_email_phone);
        } else if (!TextUtils.isDigitsOnly(edEmail.getText()) && !IsValidEmail(edEmail)) {
            return getString(R.string.alert_valid_email_phone);
        } else if (TextUtils.isEmpty(edPassword.getText().toString())) {
            return getString(R.string.alert_fill_password);
        }
        return "";
    }

    protected boolean noInternet() {
        return CheckupUtils.noInternet(this);
    }

    public boolean IsValidEmail(EditText edText) {
        // Must match the whole text: a local part of letters, digits and ._%+-, an @, a domain of
        // letters, digits, dots and hyphens, then a dot and a final part of at least two letters.
        // A final part of one letter fails, two passes. The pattern is compiled again on each
        // call.
        String EMAIL_PATTERN = "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(edText.getText().toString());
        return matcher.matches();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns early when no data intent came back, leaving this screen open.
        if (data == null)
            return;

        // For the verification request any result code finishes sign-in with RESULT_OK, with
        // is_login taken from the login state stored in prefs.
        if (requestCode == RC_VERIFY_PHONE) {
            Intent intent = new Intent();
            intent.putExtra("is_login", UMApp.getApp().getPrefs().isLogged());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
