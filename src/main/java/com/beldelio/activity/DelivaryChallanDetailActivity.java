/*
 * Shows the details of a delivery challan after checking its pass code with a server. onCreate
 * reads the code from the launching intent, binds the views, and starts a VerifyDCPassCodeTask in
 * the background. When the task finishes, its listener either shows the server's error message or
 * builds a new DcChallan from the returned name/value attributes. initControl then copies that
 * object into the detail views. The dcChallan field is shared between the listener and
 * initControl, so initControl must run only after the listener has filled it.
 */
package com.beldelio.activity;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.network.result.DcChallan;
import com.beldelio.network.result.VerifyDCPassCodeResult;
import com.beldelio.network.task.NetworkTask;
import com.beldelio.network.task.VerifyDCPassCodeTask;
import com.beldelio.view.TypefaceTextView;

import java.util.List;

public class DelivaryChallanDetailActivity extends AppCompatActivity {
    private LinearLayout llDCPassDetail, llVerifiedCodeContainer,llCodeDetails;
    private TextView tvCodeText, tvCodeReasonText, tvActionBarTitle;
    private ImageView ivVerifyIcon;
    /**
     * The pass code to verify and an optional reason text, both taken from the intent extras in
     * onCreate. A non-null reason is shown later with an error icon.
     */
    private String code, reason;
    private TextView tvTinNo, tvDeliveryChallanNo, tvSurveyNo, tvStockistRegNo, tvStockistHolder, tvVillagePinCode
            , tvVehicalType, tvPurchaser, tvMineralNameGrade, tvDistrictTaluka, tvInitialQuantity, tvJourneyStartDate
            , tvJourneyEndDate, tvDriverName, tvLicenceNumber, tvIssueDateTime;
    /**
     * Replaced by the listener: a new object on success, or null on failure. The copy read from
     * the "data" extra is never displayed, because initControl runs only after this replacement.
     */
    DcChallan dcChallan;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivarychallandetail);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("data")) {
                dcChallan = (DcChallan) bundle.getSerializable("data");
                // The "reason" extra is read only when a "data" extra is also present, so a reason
                // passed alone is ignored.
                if (bundle.containsKey("reason")) {
                    reason = bundle.getString("reason");
                }
            }
            if (bundle.containsKey("code")) {
                code = bundle.getString("code");
            } else {
                // finish() only asks for the activity to close; the rest of onCreate still runs.
                // The isFinishing() check in the task listener then drops the result.
                finish();
            }
        }
        // Views must be bound before the task starts, because the listener writes to them as soon
        // as it completes.
        findViewByIds();
        verifyDCPassCode(code);
    }

    private void findViewByIds() {
        llDCPassDetail = (LinearLayout) findViewById(R.id.llDCPassDetail);
        // These casts assume the layout declares each of these ids as a TypefaceTextView, even
        // though the fields are typed as plain TextView.
        tvLicenceNumber = (TypefaceTextView) findViewById(R.id.tvLicenceNumber);
        tvDriverName = (TypefaceTextView) findViewById(R.id.tvDriverName);
        tvJourneyEndDate = (TypefaceTextView) findViewById(R.id.tvJourneyEndDate);
        tvJourneyStartDate = (TypefaceTextView) findViewById(R.id.tvJourneyStartDate);
        tvInitialQuantity = (TypefaceTextView) findViewById(R.id.tvInitialQuantity);
        tvDistrictTaluka = (TypefaceTextView) findViewById(R.id.tvDistrictTaluka);
        tvMineralNameGrade = (TypefaceTextView) findViewById(R.id.tvMineralNameGrade);
        tvPurchaser = (TypefaceTextView) findViewById(R.id.tvPurchaser);
        tvVehicalType = (TypefaceTextView) findViewById(R.id.tvVehicalType);
        tvVillagePinCode = (TypefaceTextView) findViewById(R.id.tvVillagePinCode);
        tvStockistHolder = (TypefaceTextView) findViewById(R.id.tvStockistHolder);
        tvStockistRegNo = (TypefaceTextView) findViewById(R.id.tvStockistRegNo);
        tvSurveyNo = (TypefaceTextView) findViewById(R.id.tvSurveyNo);
        tvDeliveryChallanNo = (TypefaceTextView) findViewById(R.id.tvDeliveryChallanNo);
        tvTinNo = (TypefaceTextView) findViewById(R.id.tvTinNo);
        tvIssueDateTime = (TypefaceTextView) findViewById(R.id.tvIssueDateTime);
        llVerifiedCodeContainer = (LinearLayout) findViewById(R.id.llVerifiedCodeContainer);
        tvCodeReasonText = (TypefaceTextView) findViewById(R.id.tvCodeReasonText);
        tvCodeText = (TypefaceTextView) findViewById(R.id.tvCodeText);
        ivVerifyIcon = (ImageView) findViewById(R.id.ivVerifyIcon);
        llCodeDetails=(LinearLayout)findViewById(R.id.llCodeDetails);


        // The toolbar replaces the default action bar, and its built-in title is hidden so the
        // custom tvActionBarTitle view is used instead. Enabling home-as-up produces the
        // android.R.id.home item handled in onOptionsItemSelected.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);

        // The code is shown right away, before verification finishes, so the user sees which code
        // is being checked.
        if (code != null) {
            tvCodeText.setText(code);
        }
    }

    /**
     * Called only from the success branch of the task listener, after dcChallan has been rebuilt,
     * so dcChallan is not null here. Single fields are set only when non-null, so a missing value
     * leaves the layout's default text in place.
     */
    private void initControl() {

        if (dcChallan.getTinNo() != null) {
            tvTinNo.setText(dcChallan.getTinNo());
        }

        if (dcChallan.getDeliveryChallanNo() != null) {
            tvDeliveryChallanNo.setText(dcChallan.getDeliveryChallanNo());
        }

        if (dcChallan.getVillage_SurveyNo() != null) {
            tvSurveyNo.setText(dcChallan.getVillage_SurveyNo());
        }

        if (dcChallan.getStockist_Reg_No() != null) {
            tvStockistRegNo.setText(dcChallan.getStockist_Reg_No());
        }

        if (dcChallan.getStockist() != null) {
            tvStockistHolder.setText(dcChallan.getStockist());
        }

        if (dcChallan.getVillege_Pincode() != null) {
            tvVillagePinCode.setText(dcChallan.getVillege_Pincode());
        }
        // Paired values default to "" rather than being skipped, so the combined text is always
        // written. For example, type "Truck" with no number gives "Truck / ", and mineral "Iron"
        // with no grade gives "Iron()".
        String vehicalType = "", vehicalNumber = "";
        if (dcChallan.getVehicalType() != null) {
            vehicalType = dcChallan.getVehicalType();
        }
        if (dcChallan.getVehicalNumber() != null) {
            vehicalNumber = dcChallan.getVehicalNumber();
        }

        if (dcChallan.getPurchaser() != null) {
            tvPurchaser.setText(dcChallan.getPurchaser());
        }


        String mineralName = "", mineralGrade = "";
        if (dcChallan.getMineralName() != null) {
            mineralName = dcChallan.getMineralName();
        }
        if (dcChallan.getGrade() != null) {
            mineralGrade = dcChallan.getGrade();
        }

        String district = "", block = "";
        if (dcChallan.getDistrict() != null) {
            district = dcChallan.getDistrict();
        }
        if (dcChallan.getBlockCode() != null) {
            block = dcChallan.getBlockCode();
        }
        if (dcChallan.getInitialQuantity() != null) {
            tvInitialQuantity.setText(dcChallan.getInitialQuantity());
        }
        if (dcChallan.getJournyStartDate() != null) {
            tvJourneyStartDate.setText(dcChallan.getJournyStartDate());
        }
        if (dcChallan.getJournyEnddate() != null) {
            tvJourneyEndDate.setText(dcChallan.getJournyEnddate());
        }

        if (dcChallan.getDriverName() != null) {
            tvDriverName.setText(dcChallan.getDriverName());
        }
        if (dcChallan.getLicenceNumber() != null) {
            tvLicenceNumber.setText(dcChallan.getLicenceNumber());
        }
        if (dcChallan.getIssueDateTime() != null) {
            tvIssueDateTime.setText(dcChallan.getIssueDateTime());
        }


        tvVehicalType.setText(vehicalType + " / " + vehicalNumber);
        tvMineralNameGrade.setText(mineralName + "(" + mineralGrade + ")");
        tvDistrictTaluka.setText(district +" / " +block);

        // On success the reason from the intent, if any, still shows with the error icon,
        // replacing the check mark the listener set just before.
        if (reason != null) {
            tvCodeReasonText.setVisibility(View.VISIBLE);
            tvCodeReasonText.setText(reason);
            ivVerifyIcon.setImageResource(R.drawable.ic_error);
        }

        onChangeLanguage();
    }

    /**
     * Reapplies the title typeface and the localized title string, so it can be called again to
     * refresh the header.
     */
    void onChangeLanguage() {
        Typeface typeface = UMApp.getApp().getTypeface(3);

        tvActionBarTitle.setTypeface(typeface);
        tvActionBarTitle.setText(getString(R.string.challan_details));

    }

    //click

    public void btnBackClick(View view) {
        // Uses the same back handling as the toolbar's up arrow.
        onBackPressed();
    }


    /**
     * Kept in a field so the listener can read the task's result through getResult() once it
     * completes.
     */
    private VerifyDCPassCodeTask verifyDCPassCodeTask;
    private void verifyDCPassCode(final String code) {
        verifyDCPassCodeTask = new VerifyDCPassCodeTask(this, new NetworkTask.NetworkTaskListener() {
            @Override
            public void OnTaskCompleted(boolean success, boolean cancelled) {
                // Results are dropped if the activity is closing, the task was cancelled, or no
                // result was parsed. In those cases the screen stays as findViewByIds left it.
                if (isFinishing()) return;
                if (cancelled) return;
                VerifyDCPassCodeResult result = verifyDCPassCodeTask.getResult();
                if (result == null) return;
                // On failure the submitted code goes into the challan number view and the server's
                // error text is shown below it. The detail container stays hidden.
                if (!success) {
                    dcChallan = null;
                    ivVerifyIcon.setImageResource(R.drawable.ic_error);
                    tvDeliveryChallanNo.setText(code);
                    tvCodeReasonText.setText(result.getErrorMessage());
                    tvCodeReasonText.setVisibility(View.VISIBLE);

                } else {
                    dcChallan = new DcChallan();
                    ivVerifyIcon.setImageResource(R.drawable.check_mark);
                    dcChallan.setChallanCode(code);

                    // Each attribute name is matched with contains(), and only the first matching
                    // branch in this chain runs. The order therefore matters: "Stockist_Reg_No"
                    // must be tested before "Stockist", or its value would land in the stockist
                    // holder. Names that match no branch are ignored. If the same field appears
                    // twice, the later value overwrites the earlier one.
                    List<VerifyDCPassCodeResult.Attribute> attributeList = result.getDcPassDetail().getAttribute();
                    for (int i = 0; i < attributeList.size(); i++) {
                        VerifyDCPassCodeResult.Attribute attribute = attributeList.get(i);
                        if (attribute.getFieldName().contains("TinNo")) {
                            dcChallan.setTinNo(attribute.getFieldValue());
                        } else if (attribute.getFieldName().contains("DeliveryChallanNo")) {
                            dcChallan.setDeliveryChallanNo(attribute.getFieldValue());
                        } else if (attribute.getFieldName().contains("Village_SurveyNo")) {
                            dcChallan.setVillage_SurveyNo(attribute.getFieldValue());
                        } else if (attribute.getFieldName().contains("Stockist_Reg_No")) {
                            dcChallan.setStockist_Reg_No(attribute.getFieldValue());
                        } else if (attribute.getFieldName().contains("Stockist")) {
                            dcChallan.setStockist(attribute.getFieldValue());
                        } else if (attribute.getFieldName().contains("Villege_Pincode")) {
                            dcChallan.setVillege_Pincode(attribute.getFieldValue());
                        } else if (attribute.getFieldName().contains("VehicalType")) {
                            dcChallan.setVehicalType(attribute.getFieldValue());
                        } else if (attribute.getFieldName().contains("VehicalNumber")) {
                            dcChallan.setVehicalNumber(attribute.getFieldValue());
                        } else if (attribute.getFieldName().contains("Purchaser")) {
                            dcChallan.setPurchaser(attribute.getFieldValue());
                        } else if (attribute.getFieldName().contains("MineralName")) {
                            dcChallan.setMineralName(attribute.getFieldValue());
                        } else if (attribute.getFieldName().contains("Grade")) {
                            dcChallan.setGrade(attribute.getFieldValue());
                        } else if (attribute.getFieldName().contains("District")) {
                            dcChallan.setDistrict(attribute.getFieldValue());
                        } else if (attribute.getFieldName().contains("BlockCode")) {
                            dcChallan.setBlockCode(attribute.getFieldValue());
                        } else if (attribute.getFieldName().contains("InitialQuantity")) {
                            dcChallan.setInitialQuantity(attribute.getFieldValue());
                        } else if (attribute.getFieldName().contains("JournyStartDate")) {
                            dcChallan.setJournyStartDate(attribute.getFieldValue());
                        } else if (attribute.getFieldName().contains("JournyEnddate")) {
                            dcChallan.setJournyEnddate(attribute.getFieldValue());
                        } else if (attribute.getFieldName().contains("DriverName")) {
                            dcChallan.setDriverName(attribute.getFieldValue());
                        } else if (attribute.getFieldName().contains("LicenceNumber")) {
                            dcChallan.setLicenceNumber(attribute.getFieldValue());
                        } else if (attribute.getFieldName().contains("IssueDateTime")) {
                            dcChallan.setIssueDateTime(attribute.getFieldValue());
                        }
                    }
                    // The detail container becomes visible only here, after a successful
                    // verification.
                    llCodeDetails.setVisibility(View.VISIBLE);
                    initControl();
                }
            }
        });
        // The task is given a fixed machine id string along with the pass code before it runs.
        verifyDCPassCodeTask.setMachineID("0000000000");
        verifyDCPassCodeTask.setDcPassCode(code);
        // On these API levels, plain execute() runs tasks one at a time on a shared serial queue.
        // Using the thread pool lets this request run alongside other AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            verifyDCPassCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            verifyDCPassCodeTask.execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the toolbar's up arrow, which setDisplayHomeAsUpEnabled turned on, the same way
        // as the back button. Any other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
