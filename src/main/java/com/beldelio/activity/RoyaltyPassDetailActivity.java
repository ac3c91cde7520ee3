/*
 * Verifies a pass code taken from the launching intent and shows the result on one detail screen.
 * onCreate reads the extras, binds every view, then starts the verification task. When the task
 * finishes, its callback either builds a RoyaltyPass from the returned name/value attributes,
 * shows a check mark and the details block and hands over to initControl, or clears the pass and
 * shows an error icon with the server's message. The callback and initControl share the
 * royaltyPass and reason fields and all the view fields, so the views are bound before the task
 * starts. onDestroy cancels the task.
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
import com.beldelio.network.result.RoyaltyPass;
import com.beldelio.network.result.VerifyRoyalPassCodeResult;
import com.beldelio.network.task.NetworkTask;
import com.beldelio.network.task.VerifyRoyalPassCodeTask;
import com.beldelio.view.TypefaceTextView;

import java.util.List;

/**
 * Screen state comes from two places: the intent extras captured in onCreate, and the pass rebuilt
 * by the verification callback.
 */
public class RoyaltyPassDetailActivity extends AppCompatActivity {

    private TextView tvActionBarTitle;
    /**
     * Detail views filled by initControl, one per RoyaltyPass value; a view keeps its layout text
     * whenever its value is null. tvRoyalPassCodeText shows the code from the intent instead.
     */
    private TextView tvRoyalLeaseHolder,tvRoyalLeaseHolderName,tvRoyalLeaseExpiryDate,tvRoyalLeaseType,tvRoyalDistrict,tvRoyalLeaseHolderAvailableBalance,
            tvRoyalBlockCode,tvRoyalInitialQuantity,tvRoyalDeductedAmount,tvRoyalDistance,tvTransportationDuration,tvRoyalDriverName,tvRoyalLicenceNumber,
            tvRoyalVehicalType,tvRoyalMineralName,tvRoyalPurchaserName,tvRoyalPurchaserDistrict,tvRoyalPurchaserBlock,tvRoyalPrintOccurance,
            tvRoyalWeighbridgeName,tvRoyalWeighbridgeDistrict,tvRoyalWeighbridgeBlock,tvRoyalGrade,tvRoyalJournyStartDate,tvRoyalJournyEnddate,
            tvRoyalVehicalNumber,tvRoyalDriverMobileNo,tvRoyalIssueDateTime,tvRoyalPrintDatetime,tvRoyalStatus,tvRoyalDestinationAddress,
            tvRoyalTransporterName,tvRoyalPassCodeText;
    /**
     * tvRoyalLatLong receives the Lat_Long attribute in initControl.
     */
    private TypefaceTextView tvRoyalLatLong,tvRoyalVillageSurveyNo;
    private LinearLayout llRoyalPassDetail,llVerifiedRoyalPassContainer;
    /**
     * Switched between the check mark and the error icon by both the callback and initControl;
     * whichever call runs last decides the icon.
     */
    private ImageView ivRoyalPassVerifyIcon;

    /**
     * The pass on display. onCreate may set it from the intent, but the callback replaces it with
     * a freshly built object on success or sets it to null on failure, so initControl only ever
     * reads the rebuilt pass.
     */
    private RoyaltyPass royaltyPass;
    /**
     * Kept in a field so the listener can fetch its result and onDestroy can cancel it; one task
     * is created per activity instance.
     */
    private VerifyRoyalPassCodeTask verifyRoyalPassCodeTask;
    /**
     * Pass code from the intent's code extra; it is sent for verification, shown in
     * tvRoyalPassCodeText and stored on the rebuilt pass.
     */
    private String code;
    /**
     * Optional text from the reason extra, read only when a data extra is also present. When set,
     * initControl shows it with the error icon even after a successful verification.
     */
    private String reason;
    private TextView tvCodeReasonText;
    /**
     * Made visible only on the success path, after every attribute has been copied into the pass.
     */
    private LinearLayout llCodeDetails;

    /**
     * Reads the extras, binds the views and starts verification, in that order. findViewByIds
     * needs code already read to fill the code label, and the task needs the views bound because
     * its callback writes to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_royaltypassdetail);

        Bundle bundle = getIntent().getExtras();
        // With no extras at all, code stays null and is passed to the task as it is.
        if(bundle != null){
            if(bundle.containsKey("data")){
                // A pass supplied this way is not drawn directly; the verification callback
                // replaces it before initControl runs.
                royaltyPass = (RoyaltyPass) bundle.getSerializable("data");
                if(bundle.containsKey("reason")){
                    reason = bundle.getString("reason");
                }
            }
            if(bundle.containsKey("code")){
                code = bundle.getString("code");
            }else{
                // finish() only asks the system to close the activity; the binding and
                // verification calls below still run in this call.
                finish();
            }
        }

        findViewByIds();
        verifyRoyalPassCode(code);
    }

    /**
     * Binds the toolbar and every view field. It must run before initControl or the task callback,
     * because both dereference these fields without null checks.
     */
    private void findViewByIds() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // setSupportActionBar must come first, since getSupportActionBar returns the
        // toolbar-backed bar only after it. The built-in title is then hidden so the custom
        // tvActionBarTitle view carries the title, and the up arrow is handled in
        // onOptionsItemSelected.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        tvActionBarTitle.setText(getString(R.string.royalty_pass_details));

        llRoyalPassDetail = (LinearLayout) findViewById(R.id.llRoyalPassDetail);
        tvRoyalLatLong = (TypefaceTextView) findViewById(R.id.tvRoyalLat_Long);
        // These casts compile because TypefaceTextView is a TextView subclass, which also lets
        // such views sit in fields typed TextView.
        tvRoyalTransporterName = (TypefaceTextView) findViewById(R.id.tvRoyalTransporterName);
        tvRoyalDestinationAddress = (TypefaceTextView) findViewById(R.id.tvRoyalDestinationAddress);
        tvRoyalStatus = (TypefaceTextView) findViewById(R.id.tvRoyalStatus);
        tvRoyalPrintDatetime = (TypefaceTextView) findViewById(R.id.tvRoyalPrintDatetime);
        tvRoyalLeaseExpiryDate = (TypefaceTextView) findViewById(R.id.tvRoyalLeaseExpiryDate);
        tvRoyalDriverMobileNo = (TypefaceTextView) findViewById(R.id.tvRoyalDriverMobileNo);
        tvRoyalVehicalNumber = (TypefaceTextView) findViewById(R.id.tvRoyalVehicalNumber);
        tvRoyalJournyEnddate = (TypefaceTextView) findViewById(R.id.tvRoyalJournyEnddate);
        tvRoyalJournyStartDate = (TypefaceTextView) findViewById(R.id.tvRoyalJournyStartDate);
        tvRoyalGrade = (TypefaceTextView) findViewById(R.id.tvRoyalGrade);
        tvRoyalWeighbridgeBlock = (TypefaceTextView) findViewById(R.id.tvRoyalWeighbridgeBlock);
        tvRoyalWeighbridgeDistrict = (TypefaceTextView) findViewById(R.id.tvRoyalWeighbridgeDistrict);
        tvRoyalWeighbridgeName = (TypefaceTextView) findViewById(R.id.tvRoyalWeighbridgeName);
        tvRoyalPrintOccurance = (TypefaceTextView) findViewById(R.id.tvRoyalPrintOccurance);
        tvRoyalPurchaserBlock = (TypefaceTextView) findViewById(R.id.tvRoyalPurchaserBlock);
        tvRoyalPurchaserDistrict = (TypefaceTextView) findViewById(R.id.tvRoyalPurchaserDistrict);
        tvRoyalPurchaserName = (TypefaceTextView) findViewById(R.id.tvRoyalPurchaserName);
        tvRoyalMineralName = (TypefaceTextView) findViewById(R.id.tvRoyalMineralName);
        tvRoyalVehicalType = (TypefaceTextView) findViewById(R.id.tvRoyalVehicalType);
        tvRoyalLicenceNumber = (TypefaceTextView) findViewById(R.id.tvRoyalLicenceNumber);
        tvRoyalDriverName = (TypefaceTextView) findViewById(R.id.tvRoyalDriverName);
        tvTransportationDuration = (TypefaceTextView) findViewById(R.id.tvTransportationDuration);
        tvRoyalDistance = (TypefaceTextView) findViewById(R.id.tvRoyalDistance);
        tvRoyalDeductedAmount = (TypefaceTextView) findViewById(R.id.tvRoyalDeductedAmount);
        tvRoyalInitialQuantity = (TypefaceTextView) findViewById(R.id.tvRoyalInitialQuantity);
        tvRoyalBlockCode = (TypefaceTextView) findViewById(R.id.tvRoyalBlockCode);
        tvRoyalDistrict = (TypefaceTextView) findViewById(R.id.tvRoyalDistrict);
        tvRoyalVillageSurveyNo = (TypefaceTextView) findViewById(R.id.tvRoyalVillage_SurveyNo);
        tvRoyalLeaseHolderAvailableBalance = (TypefaceTextView) findViewById(R.id.tvRoyalLeaseHolderAvailableBalance);
        tvRoyalLeaseType = (TypefaceTextView) findViewById(R.id.tvRoyalLeaseType);
        tvRoyalLeaseHolderName = (TypefaceTextView) findViewById(R.id.tvRoyalLeaseHolderName);
        tvRoyalLeaseHolder = (TypefaceTextView) findViewById(R.id.tvRoyalLeaseHolder);
        tvRoyalIssueDateTime = (TypefaceTextView) findViewById(R.id.tvRoyalIssueDateTime);

        llVerifiedRoyalPassContainer = (LinearLayout) findViewById(R.id.llVerifiedRoyalPassContainer);
        tvCodeReasonText = (TypefaceTextView) findViewById(R.id.tvCodeReasonText);

        tvRoyalPassCodeText = (TypefaceTextView) findViewById(R.id.tvRoyalPassCodeText);
        ivRoyalPassVerifyIcon = (ImageView) findViewById(R.id.ivRoyalPassVerifyIcon);
        llCodeDetails = (LinearLayout)findViewById(R.id.llCodeDetails);

        // Shows the code as received, before the server has confirmed it; a null code leaves the
        // layout's text in place.
        if(code != null){
            tvRoyalPassCodeText.setText(code);
        }
    }

    /**
     * Copies each non-null pass value into its view, so attributes the server did not return keep
     * the layout's default text. It needs royaltyPass to be non-null, and it is called only from
     * the success path after the pass has been rebuilt.
     */
    private void initControl() {

        if(royaltyPass.getLeaseHolder() != null){
            tvRoyalLeaseHolder.setText(royaltyPass.getLeaseHolder());
        }

        if(royaltyPass.getLeaseHolderName() != null){
            tvRoyalLeaseHolderName.setText(royaltyPass.getLeaseHolderName());
        }

        if(royaltyPass.getLeaseType() != null){
            tvRoyalLeaseType.setText(royaltyPass.getLeaseType());
        }

        if(royaltyPass.getDistrict() != null){
            tvRoyalDistrict.setText(royaltyPass.getDistrict());
        }

        if(royaltyPass.getLeaseHolderAvailableBalance() != null){
            tvRoyalLeaseHolderAvailableBalance.setText(royaltyPass.getLeaseHolderAvailableBalance());
        }

        if(royaltyPass.getBlockCode() != null){
            tvRoyalBlockCode.setText(royaltyPass.getBlockCode());
        }

        if(royaltyPass.getInitialQuantity() != null){
            tvRoyalInitialQuantity.setText(royaltyPass.getInitialQuantity());
        }

        if(royaltyPass.getDeductedAmount() != null){
            tvRoyalDeductedAmount.setText(royaltyPass.getDeductedAmount());
        }

        if(royaltyPass.getDistance() != null){
            tvRoyalDistance.setText(royaltyPass.getDistance());
        }

        if(royaltyPass.getTransportationDuration() != null){
            tvTransportationDuration.setText(royaltyPass.getTransportationDuration());
        }

        if(royaltyPass.getDriverName() != null){
            tvRoyalDriverName.setText(royaltyPass.getDriverName());
        }

        if(royaltyPass.getLicenceNumber() != null){
            tvRoyalLicenceNumber.setText(royaltyPass.getLicenceNumber());
        }

        if(royaltyPass.getVehicalType() != null){
            tvRoyalVehicalType.setText(royaltyPass.getVehicalType());
        }

        if(royaltyPass.getMineralName() != null){
            tvRoyalMineralName.setText(royaltyPass.getMineralName());
        }

        if(royaltyPass.getPurchaserName() != null){
            tvRoyalPurchaserName.setText(royaltyPass.getPurchaserName());
        }

        if(royaltyPass.getPurchaserDistrict() != null){
            tvRoyalPurchaserDistrict.setText(royaltyPass.getPurchaserDistrict());
        }

        if(royaltyPass.getPurchaserBlock() != null){
            tvRoyalPurchaserBlock.setText(royaltyPass.getPurchaserBlock());
        }

        if(royaltyPass.getPrintOccurance() != null){
            tvRoyalPrintOccurance.setText(royaltyPass.getPrintOccurance());
        }

        if(royaltyPass.getWeighbridgeName() != null){
            tvRoyalWeighbridgeName.setText(royaltyPass.getWeighbridgeName());
        }

        if(royaltyPass.getWeighbridgeDistrict() != null){
            tvRoyalWeighbridgeDistrict.setText(royaltyPass.getWeighbridgeDistrict());
        }

        if(royaltyPass.getWeighbridgeBlock() != null){
            tvRoyalWeighbridgeBlock.setText(royaltyPass.getWeighbridgeBlock());
        }

        if(royaltyPass.getGrade() != null){
            tvRoyalGrade.setText(royaltyPass.getGrade());
        }

        if(royaltyPass.getJournyStartDate() != null){
            tvRoyalJournyStartDate.setText(royaltyPass.getJournyStartDate());
        }

        if(royaltyPass.getJournyEnddate() != null){
            tvRoyalJournyEnddate.setText(royaltyPass.getJournyEnddate());
        }

        if(royaltyPass.getVehicalNumber() != null){
            tvRoyalVehicalNumber.setText(royaltyPass.getVehicalNumber());
        }

        if(royaltyPass.getDriverMobileNo() != null){
            tvRoyalDriverMobileNo.setText(royaltyPass.getDriverMobileNo());
        }

        if(royaltyPass.getIssueDateTime() != null){
            tvRoyalIssueDateTime.setText(royaltyPass.getIssueDateTime());
        }

        if(royaltyPass.getLeaseExpiryDate() != null){
            tvRoyalLeaseExpiryDate.setText(royaltyPass.getLeaseExpiryDate());
        }

        if(royaltyPass.getPrintDatetime() != null){
            tvRoyalPrintDatetime.setText(royaltyPass.getPrintDatetime());
        }

        if(royaltyPass.getStatus() != null){
            tvRoyalStatus.setText(royaltyPass.getStatus());
        }

        if(royaltyPass.getDestinationAddress() != null){
            tvRoyalDestinationAddress.setText(royaltyPass.getDestinationAddress());
        }

        if(royaltyPass.getTransporterName() != null){
            tvRoyalTransporterName.setText(royaltyPass.getTransporterName());
        }

        if(royaltyPass.getLat_Long() != null){
            tvRoyalLatLong.setText(royaltyPass.getLat_Long());
        }

        // This runs after the callback has set the check mark, so a reason from the intent
        // replaces the check mark with the error icon and makes the reason text visible.
        if(reason != null){
            tvCodeReasonText.setVisibility(View.VISIBLE);
            tvCodeReasonText.setText(reason);
            ivRoyalPassVerifyIcon.setImageResource(R.drawable.ic_error);
        }


        // Runs last, once all the detail text is in place.
        onChangeLanguage();
    }

    /**
     * Applies the typeface from the app-wide UMApp instance to the title view and sets the title
     * string again from resources, so the title matches the resources current at the time of the
     * call.
     */
    void onChangeLanguage() {
        Typeface typeface = UMApp.getApp().getTypeface(3);

        tvActionBarTitle.setTypeface(typeface);
        tvActionBarTitle.setText(getString(R.string.royalty_pass_details));
    }

    /**
     * Builds, configures and starts the verification task for dcPassCode. The listener reacts once
     * the task completes, using the same dcPassCode and this activity's fields.
     */
    private void verifyRoyalPassCode(final String dcPassCode){
        verifyRoyalPassCodeTask = new VerifyRoyalPassCodeTask(this, new NetworkTask.NetworkTaskListener() {
            @Override
            public void OnTaskCompleted(boolean isSuccess, boolean isCancelled) {
                // A cancelled task, such as one cancelled in onDestroy, leaves the screen
                // untouched.
                if(isCancelled) return;

                VerifyRoyalPassCodeResult result = verifyRoyalPassCodeTask.getResult();
                // A missing result also leaves the screen as it was: neither the icon, the message
                // nor the details change.
                if(result == null) return;

                if(isSuccess){

                    // A fresh pass is built, so values from a pass in the intent never mix with
                    // this response.
                    royaltyPass = new RoyaltyPass();

                    royaltyPass.setPassCode(dcPassCode);

                    // Set before initControl, which may still replace it with the error icon when
                    // a reason was supplied.
                    ivRoyalPassVerifyIcon.setImageResource(R.drawable.check_mark);

                    // Each attribute is one name/value pair; the loop maps names onto pass setters
                    // one by one.
                    List<VerifyRoyalPassCodeResult.Attribute> list = result.getRoyaltypassDetail().getAttribute();

                    for(int i=0;i<list.size();i++){
                        VerifyRoyalPassCodeResult.Attribute data = list.get(i);

                        // Branches are tested in order and the first match wins. "LeaseHolder"
                        // and "District" use equals so that names like "LeaseHolderName",
                        // "PurchaserDistrict" and "WeighbridgeDistrict", which contain them, reach
                        // their own branches. Names matching no key are ignored, and a repeated
                        // name overwrites the earlier value.
                        if(data.getFieldName().equals("LeaseHolder")){
                            royaltyPass.setLeaseHolder(data.getFieldValue());
                        }else if(data.getFieldName().contains("LeaseHolderName")){
                            royaltyPass.setLeaseHolderName(data.getFieldValue());
                        }else if(data.getFieldName().contains("RoyaltypassCode")){
                            // The parsed code is stored on the pass, but tvRoyalPassCodeText keeps
                            // showing the code from the intent.
                            royaltyPass.setRoyaltypassCode(data.getFieldValue());
                        }else if(data.getFieldName().contains("LeaseType")){
                            royaltyPass.setLeaseType(data.getFieldValue());
                        }else if(data.getFieldName().equals("District")){
                            royaltyPass.setDistrict(data.getFieldValue());
                        }else if(data.getFieldName().contains("LeaseHolderAvailableBalance")){
                            royaltyPass.setLeaseHolderAvailableBalance(data.getFieldValue());
                        }else if(data.getFieldName().contains("BlockCode")){
                            royaltyPass.setBlockCode(data.getFieldValue());
                        }else if(data.getFieldName().contains("InitialQuantity")){
                            royaltyPass.setInitialQuantity(data.getFieldValue());
                        }else if(data.getFieldName().contains("DeductedAmount")){
                            royaltyPass.setDeductedAmount(data.getFieldValue());
                        }else if(data.getFieldName().contains("Distance")){
                            royaltyPass.setDistance(data.getFieldValue());
                        }else if(data.getFieldName().contains("TransportationDuration")){
                            royaltyPass.setTransportationDuration(data.getFieldValue());
                        }else if(data.getFieldName().contains("DriverName")){
                            royaltyPass.setDriverName(data.getFieldValue());
                        }else if(data.getFieldName().contains("LicenceNumber")){
                            royaltyPass.setLicenceNumber(data.getFieldValue());
                        }else if(data.getFieldName().contains("VehicalType")){
                            royaltyPass.setVehicalType(data.getFieldValue());
                        }else if(data.getFieldName().contains("MineralName")){
                            royaltyPass.setMineralName(data.getFieldValue());
                        }else if(data.getFieldName().contains("PurchaserName")){
                            royaltyPass.setPurchaserName(data.getFieldValue());
                        }else if(data.getFieldName().contains("PurchaserDistrict")){
                            royaltyPass.setPurchaserDistrict(data.getFieldValue());
                        }else if(data.getFieldName().contains("PurchaserBlock")){
                            royaltyPass.setPurchaserBlock(data.getFieldValue());
                        }else if(data.getFieldName().contains("PrintOccurance")){
                            royaltyPass.setPrintOccurance(data.getFieldValue());
                        }else if(data.getFieldName().contains("WeighbridgeName")){
                            royaltyPass.setWeighbridgeName(data.getFieldValue());
                        }else if(data.getFieldName().contains("WeighbridgeDistrict")){
                            royaltyPass.setWeighbridgeDistrict(data.getFieldValue());
                        }else if(data.getFieldName().contains("WeighbridgeBlock")){
                            royaltyPass.setWeighbridgeBlock(data.getFieldValue());
                        }else if(data.getFieldName().contains("Grade")){
                            royaltyPass.setGrade(data.getFieldValue());
                        }else if(data.getFieldName().contains("JournyStartDate")){
                            royaltyPass.setJournyStartDate(data.getFieldValue());
                        }else if(data.getFieldName().contains("JournyEnddate")){
                            royaltyPass.setJournyEnddate(data.getFieldValue());
                        }else if(data.getFieldName().contains("VehicalNumber")){
                            royaltyPass.setVehicalNumber(data.getFieldValue());
                        }else if(data.getFieldName().contains("DriverMobileNo")){
                            royaltyPass.setDriverMobileNo(data.getFieldValue());
                        }else if(data.getFieldName().contains("IssueDateTime")){
                            royaltyPass.setIssueDateTime(data.getFieldValue());
                        }else if(data.getFieldName().contains("LeaseExpiryDate")){
                            royaltyPass.setLeaseExpiryDate(data.getFieldValue());
                        }else if(data.getFieldName().contains("PrintDatetime")){
                            royaltyPass.setPrintDatetime(data.getFieldValue());
                        }else if(data.getFieldName().contains("Status")){
                            royaltyPass.setStatus(data.getFieldValue());
                        }else if(data.getFieldName().contains("DestinationAddress")){
                            royaltyPass.setDestinationAddress(data.getFieldValue());
                        }else if(data.getFieldName().contains("TransporterName")){
                            royaltyPass.setTransporterName(data.getFieldValue());
                        }else if(data.getFieldName().contains("Lat_Long")){
                            royaltyPass.setLat_Long(data.getFieldValue());
                        }
                    }

                    // Revealed only after every attribute has been copied; initControl then pushes
                    // the values into the views.
                    llCodeDetails.setVisibility(View.VISIBLE);
                    initControl();
                }else{

                    // Clearing the pass drops any pass from the intent. initControl is not called
                    // on this path, so the detail views keep whatever text they already had.
                    royaltyPass = null;

                    ivRoyalPassVerifyIcon.setImageResource(R.drawable.ic_error);
                    // The server's message goes into the same view that initControl uses for the
                    // intent reason, so on failure that view shows this message and the intent
                    // reason is never displayed.
                    tvCodeReasonText.setText(result.getErrorMessage());
                    tvCodeReasonText.setVisibility(View.VISIBLE);
                }
            }
        });
        // The task is configured fully before it starts; the code given here is the same value the
        // listener later stores on the rebuilt pass.
        verifyRoyalPassCodeTask.setMachineID("0000000000");
        verifyRoyalPassCodeTask.setRoyalPassCode(dcPassCode);
        // executeOnExecutor exists only from API level 11, so older devices fall back to
        // execute(). Newer devices use the shared thread pool instead of the serial default
        // executor, so this check is not queued behind other tasks that use the default executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            verifyRoyalPassCodeTask.execute();
        } else {
            verifyRoyalPassCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Handles the up arrow enabled in findViewByIds by acting like the back key and consuming the
     * event; any other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The task field is assigned in onCreate before this can run, so it is set here.
     */
    @Override
    protected void onDestroy() {
        // A check still running is dropped, so its callback cannot touch this screen's views.
        verifyRoyalPassCodeTask.cancel(true);
        super.onDestroy();
    }
}
