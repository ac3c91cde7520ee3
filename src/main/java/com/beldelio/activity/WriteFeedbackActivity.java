/*
 * Collects a feedback comment, a contact email and a mobile number, plus an optional department
 * picked on a separate screen, and posts them through WriteFeedbackTask. initControls wires the
 * views and pre-fills the contact fields from saved preferences. It also hides the department
 * picker when the local database has no department with id 1. onActivityResult stores the picked
 * department fields, which onSubmitClick hands to the task before running it, but only after
 * checkFields returns an empty string. The task listener then turns the server result into a
 * dialog, a browser launch or a logout.
 */
package com.beldelio.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
import androidx.core.content.ContextCompat;

import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.model.Department;
import com.beldelio.network.result.SimpleResult;
import com.beldelio.network.task.NetworkTask;
import com.beldelio.network.task.WriteFeedbackTask;
import com.beldelio.utils.CheckupUtils;

import java.sql.SQLException;
import java.util.regex.Pattern;

public class WriteFeedbackActivity extends AppCompatActivity {

    private EditText edComment, edEmail, edMobileNumber;
    private Button btnWriteFeedback;

    private String departmentId;
    private String subDepartmentId;
    private String departmentName;
    private String subDepartmentName;

    private TextView tvDepartmentName;
    private TextView tvActionBarTitle;

    /**
     * Request code passed to startActivityForResult in onDepartmentClick and matched again in
     * onActivityResult.
     */
    private int RC_DEPARTMENT = 99;
    private LinearLayout llSelectDepartmentCon;
    /**
     * Set in initControls when no department exists locally; it makes checkFields skip the
     * department requirement.
     */
    private boolean noDepartments = false;
    /**
     * Kept in a field because the completion listener is built before the task object exists and
     * reads the task's result through this field.
     */
    private WriteFeedbackTask feedbackTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_feedback);
        initControls();
        UMApp.getApp().sendScreenView(getString(R.string.write_feedback), WriteFeedbackActivity.this);

    }


    void initControls() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);

        tvDepartmentName = (TextView) findViewById(R.id.tvDepartmentName);

        edEmail = (EditText) findViewById(R.id.edEmail);
        edMobileNumber = (EditText) findViewById(R.id.edMobileNumber);

        edComment = (EditText) findViewById(R.id.edComment);

        btnWriteFeedback = (Button) findViewById(R.id.btnWriteFeedback);

        llSelectDepartmentCon = (LinearLayout) findViewById(R.id.llSelectDepartmentCon);

        // Contact fields start with the stored values, and the user can still edit them before
        // submitting.
        edEmail.setText(UMApp.getApp().getPrefs().getUserEmail());
        edMobileNumber.setText(UMApp.getApp().getPrefs().getUserMobileNumber());

        // set language
        onChangeLanguage();
        // A missing row for department id 1 hides the picker and turns off the department check.
        // On a SQLException the picker stays visible and the check stays on.
        try {
            if (UMApp.getApp().getDbHelper().getById(Department.class, 1) == null) {
                llSelectDepartmentCon.setVisibility(View.GONE);
                noDepartments = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies typeface slot 3 to the title and the submit button and sets the title text; it must
     * run after initControls has looked up those views.
     */
    void onChangeLanguage() {
        // language Text
        Typeface myTypeface = UMApp.getApp().getTypeface(3);
        tvActionBarTitle.setTypeface(myTypeface);
        tvActionBarTitle.setText(getString(R.string.write_feedback));

        btnWriteFeedback.setTypeface(myTypeface);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (item.getItemId()) {
            // The toolbar Up arrow, enabled in initControls, behaves like the back button.
            case android.R.id.home:

                onBackPressed();


                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick with the matching request code updates the selection, so a
        // cancelled picker leaves any earlier choice in place. The picker is expected to return
        // its extras whenever it reports RESULT_OK.
        if (requestCode == RC_DEPARTMENT && resultCode == RESULT_OK) {

            Bundle bundle = data.getExtras();
            this.departmentId = bundle.getString("department_id");
            this.subDepartmentId = bundle.getString("sub_department_id");
            this.departmentName = bundle.getString("department_name");
            this.subDepartmentName = bundle.getString("sub_department_name");

            // A non-empty subdepartment id shows both names, e.g. "Sales" and "Retail" become
            // "Sales - Retail"; otherwise only the department name is shown.
            if (subDepartmentId != null && !subDepartmentId.equals("")) {
                tvDepartmentName.setText(departmentName + " - " + subDepartmentName);
            } else {
                tvDepartmentName.setText(departmentName);
            }
            // Turns the label black once a department is chosen, so it looks different from the
            // unselected state.
            tvDepartmentName.setTextColor(ContextCompat.getColor(this, R.color.black));


        }

    }



    public void onDepartmentClick(View view) {
        Intent intent = new Intent(WriteFeedbackActivity.this, SelectDepartmentActivity.class);
        startActivityForResult(intent, RC_DEPARTMENT);
    }

    /**
     * Validation and sending run only when CheckupUtils reports a connection; without one the
     * method returns at once.
     */
    public void onSubmitClick(View view) {
        if (noInternet()) {
            return;
        }
        // check fields, if ok post to server
        String errorMessage = checkFields();
        // Any non-empty message from checkFields is shown in a non-cancelable dialog, and nothing
        // is sent.
        if (!TextUtils.isEmpty(errorMessage)) {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage(errorMessage).setPositiveButton(getString(R.string.ok), null);
            AlertDialog dialog = builder.create();
            dialog.show();
            return;
        } else {
            (feedbackTask = new WriteFeedbackTask(WriteFeedbackActivity.this, new NetworkTask.NetworkTaskListener() {
                @Override
                public void OnTaskCompleted(boolean success, boolean cancelled) {
                    // The success and cancelled flags are not read; every branch below is decided
                    // by the result object alone.
                    SimpleResult simpleResult = feedbackTask.getResult();
                    if (simpleResult != null && simpleResult.isSuccess()) {
                        // A successful result shows the server's message if it has one, or a fixed
                        // confirmation otherwise. Both paths send the same analytics event, and
                        // pressing OK closes the activity.
                        if (!TextUtils.isEmpty(simpleResult.getMessage())) {

                            UMApp.getApp().sendEvent("Write Feedback", "Created Feedback", WriteFeedbackActivity.this);

                            AlertDialog.Builder builder;
                            builder = new AlertDialog.Builder(WriteFeedbackActivity.this);
                            builder.setCancelable(false);
                            builder.setMessage(simpleResult.getMessage()).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();

                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();

                        } else {

                            UMApp.getApp().sendEvent("Write Feedback", "Created Feedback", WriteFeedbackActivity.this);

                            AlertDialog.Builder builder;
                            builder = new AlertDialog.Builder(WriteFeedbackActivity.this);
                            builder.setCancelable(false);
                            builder.setMessage("Feedback successfully submitted").setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();

                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();

                        }
                    } else if (simpleResult != null && simpleResult.getError() != null && simpleResult.getError().getCode() == 104) {
                        String link = simpleResult.getError().getMessage();
                        if (!link.startsWith("http://") && !link.startsWith("https://"))
                            link = "http://" + link;

                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        startActivity(i);


                    } else if (simpleResult != null && simpleResult.getError() != null && simpleResult.getError().getCode() == 302) {

                        // For error code 302 the server message is shown; pressing OK clears the
                        // logged-in flag, starts StartActivity with CLEAR_TOP and NEW_TASK, and
                        // finishes this screen.
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(WriteFeedbackActivity.this);
                        builder.setCancelable(false);
                        builder.setMessage(simpleResult.getError().getMessage()).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UMApp.getApp().getPrefs().setLogged(false);
                                Intent startIntent = new Intent(WriteFeedbackActivity.this, StartActivity.class);
                                startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(startIntent);
                                finish();

                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();

                    } else if (simpleResult != null && simpleResult.getError() != null) {

                        // Any other error shows the server's message and leaves the form open, so
                        // the user can edit and submit again.
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(WriteFeedbackActivity.this);
                        builder.setCancelable(false);
                        builder.setMessage(simpleResult.getError().getMessage()).setPositiveButton(getString(R.string.ok), null);
                        AlertDialog dialog = builder.create();
                        dialog.show();

                    } else {

                        // With no result object at all, a generic error string from resources is
                        // shown.
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(WriteFeedbackActivity.this);
                        builder.setCancelable(false);
                        builder.setMessage(getString(R.string.error_create_issue)).setPositiveButton(getString(R.string.ok), null);
                        AlertDialog dialog = builder.create();
                        dialog.show();

                    }
                }
            }, getString(R.string.progress_submit_feedback), true)).setDepartmentId(departmentId);
            // The department fields stay null when noDepartments is set or nothing was picked.
            // They are set before execution so the background work sees them.
            feedbackTask.setSubDepartmentId(subDepartmentId);
            feedbackTask.setDepartmentName(departmentName);
            feedbackTask.setSubDepartmentName(subDepartmentName);

            // Arguments go in the order comment, email, mobile, each trimmed. From Honeycomb on,
            // plain execute runs tasks one at a time, so the thread-pool executor keeps this task
            // from waiting behind other tasks.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                feedbackTask.execute(edComment.getText().toString().trim(), edEmail.getText().toString().trim(), edMobileNumber.getText().toString().trim());
            } else {
                feedbackTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, edComment.getText().toString().trim(), edEmail.getText().toString().trim(), edMobileNumber.getText().toString().trim());
            }
        }
    }

    public boolean IsValidEmail(EditText editText) {
        Pattern pattern = Pattern
                .compile("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$");
        if (pattern.matcher(editText.getText().toString()).matches() == true) {

            return true;

        } else {
            return false;
        }

    }

    protected boolean noInternet() {
        return CheckupUtils.noInternet(WriteFeedbackActivity.this);
    }

    /**
     * Returns the message of the first rule that fails, or "" when all pass; onSubmitClick treats
     * only an empty result as valid. The rules run in this order: department (unless
     * noDepartments), email present, email format, mobile present, comment length.
     */
    public String checkFields() {
        String errorMessage = "";
        String comment = edComment.getText().toString().trim();

        if (!(noDepartments)) {
            if (departmentId == null || departmentId.equals("")) {
                errorMessage = "Please select department.";
                // The department message is a fixed English string returned at once, while the
                // other messages come from string resources.
                return errorMessage;
            }
        }


        // The email and mobile emptiness checks test the untrimmed text, unlike the comment length
        // check below.
        if (TextUtils.isEmpty(edEmail.getText().toString())) {
            errorMessage = getString(R.string.alert_fill_email);
        } else if (!IsValidEmail(edEmail)) {
            errorMessage = getString(R.string.alert_valid_email);
        } else if (TextUtils.isEmpty(edMobileNumber.getText().toString())) {
            errorMessage = getString(R.string.alert_fill_phone);
        } else if (comment.length() < 6) {
            errorMessage = getString(R.string.alert_content_too_short);
        }

        return errorMessage;
    }

}
