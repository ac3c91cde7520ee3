/*
 * Collects a new user's name, gender, email or phone and password, checks them on the device, then
 * sends them with device and app details through a RegisterTask run on the thread pool.
 * onRegistrationClick validates with checkFields, shows a blocking progress dialog and starts the
 * task. The task listener either shows an error dialog or, on success, opens
 * CodeVerificationActivity or goes straight to onLoginResult. onLoginResult hands RESULT_OK and an
 * "is_login" extra back to the caller and closes the screen; after verification, onActivityResult
 * reaches it only when prefs report a logged-in user.
 */
package com.beldelio.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.network.WebService;
import com.beldelio.network.result.LoginResult;
import com.beldelio.network.task.NetworkTask;
import com.beldelio.network.task.RegisterTask;
import com.beldelio.utils.CheckupUtils;

public class RegistrationActivity extends AppCompatActivity {
    /**
     * Request code that onActivityResult matches to recognise the verification screen's reply; any
     * int works as long as both places agree.
     */
    private final int RC_CODE_VERIFICATION = 10;
    private TextView tvActionBarTitle;
    private EditText edEmail,edPassword,edFirstName,edLastName,edConfirmPassword;
    private RadioButton radioMale,radioFemale;
    private Button btnRegistration;

    private ProgressDialog pd;
    /**
     * Kept as a field so the listener can read getResult() once the task ends; a new task replaces
     * it on each registration click.
     */
    private RegisterTask registerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        initControls();
        UMApp.getApp().sendScreenView(getString(R.string.title_activity_registration),this);
    }

    void initControls(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's own title is hidden because tvActionBarTitle shows it instead; the up
        // arrow is handled by the android.R.id.home branch of onOptionsItemSelected.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvActionBarTitle = (TextView)findViewById(R.id.tvActionBarTitle);

        edEmail = (EditText)findViewById(R.id.edEmail);
        edPassword = (EditText)findViewById(R.id.edPassword);
        edFirstName = (EditText)findViewById(R.id.edFirstName);
        edLastName = (EditText)findViewById(R.id.edLastName);

        edConfirmPassword = (EditText)findViewById(R.id.edConfirmPassword);
        radioMale = (RadioButton)findViewById(R.id.radioMale);
        radioFemale = (RadioButton)findViewById(R.id.radioFemale);

        btnRegistration = (Button)findViewById(R.id.btnRegistration);

        // Must run after the views are looked up, because onChangeLanguage uses tvActionBarTitle
        // and btnRegistration.
        onChangeLanguage();
        edFirstName.requestFocus();
    }
    /** Method to re apply the language to the UI controls **/
    void onChangeLanguage(){
        // Only the title and the register button get this typeface; the input fields keep the
        // layout's styling.
        Typeface typeface = UMApp.getApp().getTypeface(3);
        tvActionBarTitle.setTypeface(typeface);
        tvActionBarTitle.setText(getString(R.string.title_activity_registration));

        btnRegistration.setTypeface(typeface);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Finishing here calls no setResult, so a caller waiting for a result gets RESULT_CANCELED
        // with no data.
        if (id ==  android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onViewTermsClick(View v){
        Intent intent = new Intent(RegistrationActivity.this,LoadURLActivity.class);
        intent.putExtra("url",WebService.DISCLAIMER_URL);
        intent.putExtra("title",getString(R.string.terms_of_use));
        startActivity(intent);
    }
    public void onLoginClick(View v){
        // The sign-in screen opens on top without finishing this one, so Back returns here.
        startActivity(new Intent(this,SignInActivity.class));
    }

    public void onRegistrationClick(View v){
        // With no connection the click just returns; any notice to the user is left to
        // CheckupUtils.
        if(noInternet())return;
        String message = checkFields();
        // checkFields returns an empty string when every rule passes; otherwise it names the first
        // failed rule, shown in a dialog that only its OK button closes.
        if(!TextUtils.isEmpty(message)){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage(message).setPositiveButton(getString(R.string.ok), null);
            AlertDialog alert = builder.create();
            alert.show();
            return;
        }

        // Not cancelable by touch or Back, so it stays up until the listener dismisses it.
        pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        pd.setMessage(getString(R.string.progress_registration));
        pd.show();

        registerTask  = new RegisterTask(this, new NetworkTask.NetworkTaskListener() {
            @Override
            public void OnTaskCompleted(boolean success, boolean cancelled) {
                if(pd != null && pd.isShowing())pd.dismiss();
                if (!success) {
                    // A failure with no result, or with a result that still reports success, gets
                    // the generic message; only a result that reports failure shows the server's
                    // own error text.
                    boolean noErrorMessage = registerTask.getResult() == null || registerTask.getResult().isSuccess();
                    if (noErrorMessage) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
                        builder.setCancelable(false);
                        builder.setMessage(R.string.msg_unable_register).setPositiveButton(getString(R.string.ok), null);
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        // Show Dialog with error message
                        LoginResult result = registerTask.getResult();
                        AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
                        builder.setCancelable(false);
                        // Reached only when isSuccess() is false, and relies on getError() then
                        // being set.
                        builder.setMessage(result.getError().getMessage()).setPositiveButton(getString(R.string.ok), null);
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } else {

                    // A cancelled task ends here with no message, after the progress dialog has
                    // already been dismissed above.
                    if (cancelled) return;

                    LoginResult result = registerTask.getResult();

                    // Registered; verify the phone number unless it is already verified
                    UMApp.getApp().getPrefs().setTutorialShown(true);

                    // An unverified phone opens the code screen for a result; this activity stays
                    // open until onActivityResult decides whether to close.
                    if (!result.isPhoneVerified()) {

                        Intent intent = new Intent(RegistrationActivity.this,CodeVerificationActivity.class);
                        startActivityForResult(intent, RC_CODE_VERIFICATION);

                    } else {

                        onLoginResult();

                    }
                }

            }
        }, getString(R.string.progress_registration), false);

        registerTask.setfirstName(edFirstName.getText().toString());
        registerTask.setLastName(edLastName.getText().toString());
        // checkFields guarantees one radio is checked, so "female" is sent only when radioFemale
        // is the choice.
        registerTask.setGender(radioMale.isChecked()?"male":"female");
        registerTask.setEmail(edEmail.getText().toString());
        registerTask.setPassword(edPassword.getText().toString());

        registerTask.setDeviceToken(UMApp.getApp().getPrefs().getGCMRegistrationID());
        // Appending an empty string turns the numeric version into the string the task setter
        // takes; the upgrade counts below are converted the same way.
        registerTask.setAppVersion(UMApp.getAppVersion(this) + "");
        registerTask.setPlatform(WebService.VALUE_PLATFORM);
        registerTask.setOSVersion(Build.VERSION.RELEASE);
        registerTask.setDeviceModel(UMApp.getDeviceName());

        registerTask.setCategoryUpgradeCount(UMApp.getApp().getPrefs().getCategoryUpgradeCount()+"");
        registerTask.setZoneUpgradeCount(UMApp.getApp().getPrefs().getZoneUpgradeCount()+"");
        registerTask.setCitizenAclUpgrade(UMApp.getApp().getPrefs().getCitizenAclUpgradeCount()+"");
        registerTask.setIssueStatusUpgrade(UMApp.getApp().getPrefs().getIssueStatusUpgradeCount()+"");

        // Runs on the shared thread pool rather than the default serial executor, so other queued
        // AsyncTasks do not hold up the registration.
        registerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Rules are checked in a fixed order and only the first failure is reported; an empty first
     * name plus a bad email yields just alert_fill_firstname.
     */
    private String checkFields(){
        String message = "";

        if(TextUtils.isEmpty(edFirstName.getText().toString())){
            message = getString(R.string.alert_fill_firstname);
        }else
        if(TextUtils.isEmpty(edLastName.getText().toString())){
            message = getString(R.string.alert_fill_lastname);
        }else
            if(TextUtils.isEmpty(edEmail.getText().toString())){
                message = getString(R.string.alert_fill_email_phone);
            }else
                if(!TextUtils.isDigitsOnly(edEmail.getText()) && !UMApp.getApp().isValidEmail(edEmail)){
                    message = getString(R.string.alert_valid_email_phone);
                }else
                    if(TextUtils.isEmpty(edPassword.getText().toString())){
                        message = getString(R.string.alert_fill_password);
                    }else
                        if(edPassword.getText().toString().trim().length() < 6){
                            message = getString(R.string.alert_min_password);
                        }else
                            if(!edPassword.getText().toString().equals(edConfirmPassword.getText().toString())){
                                message = getString(R.string.alert_password_not_match);
                            }else
                                if(!radioMale.isChecked() && !radioFemale.isChecked()){
                                    message = getString(R.string.alert_select_gender);
                                }

        return message;
    }

    protected boolean noInternet(){
        return CheckupUtils.noInternet(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == RC_CODE_VERIFICATION){

            // Whatever resultCode the verification screen returns, the caller is answered only if
            // prefs say the user is now logged in; otherwise the registration screen stays open.
            if (UMApp.getApp().getPrefs().isLogged()) {

                onLoginResult();

            }

        }
    }

    private void onLoginResult() {
        Intent intent = new Intent();
        // The flag is read from prefs at the moment this runs, not taken from the task's result.
        intent.putExtra("is_login", UMApp.getApp().getPrefs().isLogged());
        setResult(RESULT_OK, intent);
        finish();
    }
}
