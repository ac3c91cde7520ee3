/*
 * Collects the verification code for the user's phone number and sends it to the server. The code
 * can be typed in, or it arrives as a local broadcast with action "phone_number_verification" that
 * fills the field. On creation the screen shows the stored mobile number, registers the receiver
 * and may request a code. A successful check copies the server's user flags into Prefs and returns
 * RESULT_OK with an "is_login" extra to the caller. The receiver is unregistered in onDestroy.
 */
package com.beldelio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.network.result.LoginResult;
import com.beldelio.network.task.GetVerificationCodeTask;
import com.beldelio.network.task.NetworkTask;
import com.beldelio.network.task.VerifyCodeTask;
import com.beldelio.utils.Prefs;

import java.util.Timer;

public class CodeVerificationActivity extends AppCompatActivity {

    public static final String EXTRA_MOBILE_NUMBER = "extra.mobile";

    private TextView tvActionBarTitle;
    private Button btnVerifyCode;
    private TextView tfPhoneNumber;

    private EditText edVerificationCode;
    private VerifyCodeTask verifyCodeTask;
    private LinearLayout llProgress;

    private Timer timer;

    private int position = 0;

    /**
     * Matches the action case-insensitively and reads the "verification_code" extra into the input
     * field. It hides the progress row and cancels the timer, ignoring any exception from the
     * cancel. The code is only filled in; it is not submitted, so the user still presses the
     * verify button.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("phone_number_verification")) {
                Bundle bundle = intent.getExtras();
                if (bundle.containsKey("verification_code")) {
                    edVerificationCode.setText(bundle.getString("verification_code"));
                    llProgress.setVisibility(View.GONE);

                    try {
                        if (timer != null)
                            timer.cancel();
                    } catch (Exception ex) {

                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_verification);

        initControls();

        // Registered after initControls so that edVerificationCode and llProgress are already
        // bound when a broadcast arrives. Through LocalBroadcastManager only in-process broadcasts
        // reach it, and onDestroy removes it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver,
                new IntentFilter("phone_number_verification"));

    }


    void initControls() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        btnVerifyCode = (Button) findViewById(R.id.btnVerifyCode);
        tfPhoneNumber = (TextView) findViewById(R.id.tfPhoneNumber);
        edVerificationCode = (EditText) findViewById(R.id.edVerificationCode);
        llProgress = (LinearLayout) findViewById(R.id.llProgress);

        tfPhoneNumber.setText(UMApp.getApp().getPrefs().getUserMobileNumber());
        // When the edited number has been marked verified, the new number replaces the stored one
        // as the number shown and the number later sent by getVerificationCode.
        if (UMApp.getApp().getPrefs().isUserMobileNumberEditedVerified()) {

            tfPhoneNumber.setText(UMApp.getApp().getPrefs().getUserNewMobileNumber());
        }


        onChangeLanguage();


        // A code is requested automatically only when no mobile number is stored and the number is
        // not flagged verified. Otherwise the screen waits for input.
        if (TextUtils.isEmpty(UMApp.getApp().getPrefs().getUserMobileNumber()) &&
                !UMApp.getApp().getPrefs().isUserMobileNumberVerified()) {
            getVerificationCode();
        }


    }


    void onChangeLanguage() {

        Typeface boldFont = UMApp.getApp().getTypeface(3);

        tvActionBarTitle.setTypeface(boldFont);
        tvActionBarTitle.setText(getString(R.string.title_activity_code_verification));
        btnVerifyCode.setTypeface(boldFont);
    }


    /**
     * Sends the number currently shown in tfPhoneNumber. The listener ignores the outcome, so the
     * screen does not react to success or failure here. THREAD_POOL_EXECUTOR lets the task run in
     * parallel instead of queuing behind other AsyncTasks on the default serial executor.
     */
    public void getVerificationCode() {


        GetVerificationCodeTask getVerificationCodeTask = new GetVerificationCodeTask(this, new NetworkTask.NetworkTaskListener() {
            @Override
            public void OnTaskCompleted(boolean _status, boolean _isCancelled) {

            }
        }, getString(R.string.progress_get_verification), true);
        getVerificationCodeTask.setMobileNo(tfPhoneNumber.getText().toString());
        getVerificationCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Leaving through Up clears the stored mobile number before going back.
                UMApp.getApp().getPrefs().setUserMobileNumber("");
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }


    public void onVerifyCodeClick(View v) {

        // An empty or whitespace-only code is dropped silently, with no message and no request.
        if (edVerificationCode.getText().toString().trim().length() == 0) {
            return;
        }


        // The timer is stopped before the request, as when a code arrives by broadcast.
        try {
            if (timer != null)
                timer.cancel();
        } catch (Exception ex) {

        }

        verifyCodeTask = new VerifyCodeTask(this, new NetworkTask.NetworkTaskListener() {
            @Override
            public void OnTaskCompleted(boolean _status, boolean _isCancelled) {
                // The result is read before branching. The success branch dereferences it without
                // a null check, and the failure branch checks for null first.
                final LoginResult result = verifyCodeTask.getResult();
                if (_status) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CodeVerificationActivity.this);
                    // Non-cancelable, so Prefs are updated only when the user presses OK.
                    builder.setCancelable(false);
                    builder.setMessage(result.getMessage())
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    Prefs prefs = UMApp.getApp().getPrefs();
                                    // The logged flag is set before onLoginResult runs, because
                                    // onLoginResult reads isLogged() into the "is_login" extra.
                                    // With this order the caller receives true.
                                    prefs.setLogged(true);

                                    prefs.setUserMobileNumber(result.getUser().getMobileNumber());
                                    prefs.setUserNewMobileNumber(result.getUser().getNewMobileNumber());
                                    prefs.setUserMobileNumberEditedVerified(result.getUser().isPhoneEditedVerified());
                                    prefs.setUserMobileNumberVerified(result.getUser().isPhoneVerified());

                                    onLoginResult();

                                    finish();

                                }
                            });
                    builder.create().show();


                } else {
                    // Error handling goes by code: 302 and 104 are special, any other code shows
                    // the server message, and a missing result or error shows the generic
                    // unknown-error text.
                    if (result != null && result.getError() != null) {

                    /*
                    * 302 -> log the user out
                    * */
                        if (result.getError().getCode() == 302) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(CodeVerificationActivity.this);
                            builder.setCancelable(false);
                            builder.setMessage(result.getError().getMessage())
                                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Clears the logged flag and closes the screen without
                                            // setting a result.
                                            UMApp.getApp().getPrefs().setLogged(false);
                                            finish();
                                        }
                                    });
                            builder.create().show();
                        }
                        /*
                        * 104 -> open the URL sent in the error message
                        * */
                        else if (result.getError().getCode() == 104) {
                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(i);
                        }else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(CodeVerificationActivity.this);
                            builder.setCancelable(false);
                            builder.setMessage(result.getError().getMessage())
                                    .setPositiveButton(getString(R.string.ok), null);
                            builder.create().show();
                        }
                    }
                    /*
                    * Unknown error
                    * */
                    else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(CodeVerificationActivity.this);
                        builder.setCancelable(false);
                        builder.setMessage(getString(R.string.error_unknown))
                                .setPositiveButton(getString(R.string.ok), null);
                        builder.create().show();
                    }
                }
            }
        }, getString(R.string.progress_verify_code), true);
        // The same trimmed text that passed the emptiness check is what gets sent.
        verifyCodeTask.setVerificationCode(edVerificationCode.getText().toString().trim());
        verifyCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mReceiver);
    }


    /**
     * Packs the current logged state into the result intent, sets RESULT_OK and closes the
     * activity.
     */
    private void onLoginResult() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("is_login", UMApp.getApp().getPrefs().isLogged());
        setResult(RESULT_OK, resultIntent);
        finish();
    }


}
