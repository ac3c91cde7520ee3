/*
 * Shows a list of child menu entries passed in the launching intent, as an expandable list or a
 * grid, and routes each tap by the entry's view option to email, the dialer, in-app screens, a
 * topic search or a web page. Several actions pass through gates: login through StartActivity,
 * mobile number verification, high-accuracy location mode, and runtime permissions. Before a gate
 * interrupts, the action to resume is recorded in callback_name, selectedAccessMenu or the topic
 * fields, and onActivityResult or onRequestPermissionsResult replays it. Barcode flows set
 * scanCode before launching ScanActivity so the result opens the matching detail screen. For the
 * report_illegal_mining menu, a draft entry counted from the local database is kept in the list at
 * draftItemPosition.
 */
package com.beldelio.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.adapter.ChildMenuGridAdapter;
import com.beldelio.adapter.ChildMenuListAdapter;
import com.beldelio.dialog.LocationDialog;
import com.beldelio.model.DraftIssue;
import com.beldelio.network.result.InnerAccessMenu;
import com.beldelio.network.result.InnerTopic;
import com.beldelio.utils.CheckupUtils;
import com.beldelio.utils.EnvironmentUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Each tap on a menu entry goes through onChildMenuClick, which dispatches to one handler per
 * action; handlers that must wait for another screen or a permission dialog continue in
 * onActivityResult or onRequestPermissionsResult.
 */
public class ChildMenuListActivity extends AppCompatActivity {

    /**
     * Request codes must stay distinct from each other and from IntentIntegrator.REQUEST_CODE,
     * because onActivityResult branches on them. Any code it does not match falls through to
     * barcode parsing.
     */
    private final int APP_DETAIL_SETTINGS = 12;
    /**
     * Toolbar text, read from the title extra; onChangeLanguage puts it on screen.
     */
    private String title;
    /**
     * Result code for CodeVerificationActivity; a RESULT_OK return broadcasts the profile update
     * and continues into submitIssue.
     */
    private int RC_VERIFY_PHONE = 96;
    private int RC_SUBMIT_ISSUE = 99;
    private TextView tvActionBarTitle;
    private ExpandableListView elvTopic;
    private GridView gvChildMenu;
    private ChildMenuGridAdapter mChildMenuGridAdapter;
    private ChildMenuListAdapter mChildMenuListAdapter;

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    private final int APP_PERMISSION = 10;
    /**
     * Read by isPermissionRequired to decide whether storage or media permission joins the
     * request; submitIssue sets it true, while the complaint list and dynamic search set it false.
     */
    private boolean isStoragePermissionRequired;
    /**
     * Makes isPermissionRequired also ask for the camera; only the two Scan Barcode buttons set
     * it.
     */
    private boolean isCameraPermissionRequired;
    private int RC_DYNAMIC_SEARCH = 109;
    private int RC_REQUEST_LOGIN_ACTION = 110;
    /**
     * Names the action to resume once permissions are granted or the user returns from app
     * settings: submit_issue, complain_list, scanbarcode or dynamic_search.
     */
    private String callback_name = "";
    private boolean isShowMap;
    /**
     * topicId, subTopicId, titleTopic and isShowMap hold the last dynamic search so it can be
     * replayed after the location dialog, a permission grant or app settings.
     */
    private String topicId;
    private String subTopicId;
    private String titleTopic;


    private String phoneNumber = "";
    /**
     * Shared by both adapters and the click listeners; refreshDraftCount adds and removes the
     * draft entry in this same list, so positions seen by the listeners follow those edits.
     */
    private ArrayList<InnerAccessMenu> mChildMenuList;
    /**
     * Index of the draft entry in mChildMenuList, or -1 when none is shown. refreshDraftCount
     * appends the entry at the end, so it always sits after the entries from the intent.
     */
    private int draftItemPosition = -1;
    private String accessMenuName;
    /**
     * The entry last tapped. isLoginRequired reads its login flag, and a successful login result
     * replays the tap with it.
     */
    private InnerAccessMenu selectedAccessMenu;

    /**
     * Chooses between the expandable list and the grid in initControls; it starts as true.
     */
    private boolean isDisplayList = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_child_menu_list);

        // Extras must be read before initControls, which builds the adapters from mChildMenuList
        // and sets the toolbar text from title.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
            accessMenuName = bundle.getString("access_menu_name");
            mChildMenuList = bundle.getParcelableArrayList("child_menu");
        }

        UMApp.getApp().sendScreenView(title, this);

        initControls();

    }

    void initControls() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);

        // Because draftItemPosition starts at -1, this call is skipped on a fresh create. The
        // draft entry is then added by the refreshDraftCount(true) call in onResume.
        if (draftItemPosition == 0)
            refreshDraftCount(false);

        elvTopic = (ExpandableListView) findViewById(R.id.elvChildMenu);
        gvChildMenu = (GridView) findViewById(R.id.gvChildMenu);

        // Only one of the two views is made visible and given an adapter; the other stays GONE and
        // keeps its adapter field null, which is why refreshDraftCount null-checks both adapters.
        if (isDisplayList) {

            elvTopic.setVisibility(View.VISIBLE);
            gvChildMenu.setVisibility(View.GONE);

            mChildMenuListAdapter = new ChildMenuListAdapter(this, mChildMenuList);
            elvTopic.setAdapter(mChildMenuListAdapter);
            // A group with no sub-entries acts as a plain menu item. A group that has sub-entries
            // only expands or collapses, and its children are handled by the child listener below.
            elvTopic.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    if (mChildMenuList.get(groupPosition).getSubChildMenu() == null || mChildMenuList.get(groupPosition).getSubChildMenu().size() == 0) {
                        onChildMenuClick(mChildMenuList.get(groupPosition));
                    }
                    // Returning false lets ExpandableListView still apply its default expand or
                    // collapse to the tapped group.
                    return false;
                }
            });

            elvTopic.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {

                    // Child positions index into the group's getSubChildMenu list, which is the
                    // same list the adapter shows as that group's children.
                    InnerAccessMenu innerAccessMenu = mChildMenuList.get(groupPosition).getSubChildMenu().get(childPosition);
                    onChildMenuClick(innerAccessMenu);

                    return false;
                }
            });

        } else {
            elvTopic.setVisibility(View.GONE);
            gvChildMenu.setVisibility(View.VISIBLE);

            mChildMenuGridAdapter = new ChildMenuGridAdapter(this, mChildMenuList);
            gvChildMenu.setAdapter(mChildMenuGridAdapter);

            // Grid positions map one-to-one onto mChildMenuList, and sub-entries are not reachable
            // in this mode.
            gvChildMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    onChildMenuClick(mChildMenuList.get(i));
                }
            });
        }

        // Sets the toolbar title and its typeface last, after the views and adapters exist.
        onChangeLanguage();
    }


    /**
     * Keeps a synthetic draft_report entry in sync with the number of saved DraftIssue rows, and
     * only does so for the report_illegal_mining menu. Example: with 3 entries and 2 drafts on the
     * first resume, the last branch sets draftItemPosition to 3 and appends the entry labelled
     * with a count of 2. A later resume with 5 drafts relabels index 3, and when no drafts remain
     * the entry is removed and the position goes back to -1.
     */
    void refreshDraftCount(boolean isResume) {

        if (accessMenuName.equals("report_illegal_mining")) {
            try {
                // Drafts are fetched ordered by date only to count them; the list contents
                // themselves are not used.
                List<DraftIssue> listDraftIssue = UMApp.getApp().getDbHelper().getAllOrdered(DraftIssue.class, "date", false);
                if (listDraftIssue != null && listDraftIssue.size() != 0) {
                    InnerAccessMenu innerAccessMenu = new InnerAccessMenu();
                    innerAccessMenu.setName("draft_report");
                    innerAccessMenu.setNavName(getString(R.string.draft_issues) + " (" + listDraftIssue.size() + ")");
                    innerAccessMenu.setViewOpt("android");


                    // This branch serves the initial call from initControls. It adds the entry
                    // without notifying the adapters because they are created after this call.
                    if (!isResume && draftItemPosition == -1) {
                        mChildMenuList.add(innerAccessMenu);
                        draftItemPosition = mChildMenuList.size() - 1;
                    } else if (draftItemPosition != -1) {
                        mChildMenuList.get(draftItemPosition).setNavName(getString(R.string.draft_issues) + " (" + listDraftIssue.size() + ")");
                        if (mChildMenuGridAdapter != null)
                            mChildMenuGridAdapter.notifyDataSetChanged();
                        if (mChildMenuListAdapter != null)
                            mChildMenuListAdapter.notifyDataSetChanged();
                    } else {
                        // Recording size() before the add yields the new entry's index, the same
                        // value the first branch computes with size() - 1 after adding.
                        draftItemPosition = mChildMenuList.size();
                        mChildMenuList.add(innerAccessMenu);

                        if (mChildMenuGridAdapter != null)
                            mChildMenuGridAdapter.notifyDataSetChanged();
                        if (mChildMenuListAdapter != null)
                            mChildMenuListAdapter.notifyDataSetChanged();
                    }

                } else if (draftItemPosition != -1) {
                    // The draft count fell to zero, so the entry is taken out and its index
                    // cleared. Removing by int index works here because draftItemPosition is an
                    // int.
                    mChildMenuList.remove(draftItemPosition);
                    draftItemPosition = -1;

                    if (mChildMenuGridAdapter != null)
                        mChildMenuGridAdapter.notifyDataSetChanged();
                    if (mChildMenuListAdapter != null)
                        mChildMenuListAdapter.notifyDataSetChanged();
                }

            } catch (SQLException e) {
                // A database failure leaves the list and draftItemPosition as they were.
                e.printStackTrace();
            }
        }
    }

    void onChangeLanguage() {
        // Font slot 3 from UMApp is applied to the toolbar title each time this runs.
        Typeface typeface = UMApp.getApp().getTypeface(3);
        tvActionBarTitle.setTypeface(typeface);
        tvActionBarTitle.setText(title);
    }

    void onChildMenuClick(InnerAccessMenu innerAccessMenu) {
        // Stored before dispatch so isLoginRequired, and the replay after a successful login, both
        // see the tapped entry.
        selectedAccessMenu = innerAccessMenu;
        // Any view option other than email, call or android falls through to the final else, which
        // opens the entry's web URL.
        if (innerAccessMenu.getViewOpt().equals("email")) {
            onEmailClick(innerAccessMenu.getEmail());
        } else if (innerAccessMenu.getViewOpt().equals("call")) {
            onPhoneCallClick(innerAccessMenu.getPlaceCall());
        } else if (innerAccessMenu.getViewOpt().equals("android")) {
            // Named in-app actions are matched before the topic rules, so an entry with one of
            // these names opens its screen even if it also carries topics. Two of the names are
            // matched ignoring case and the rest exactly.
            if (innerAccessMenu.getName().equals("create_new_report")) {
                onCreateNewComplainClick(null);
            } else if (innerAccessMenu.getName().equals("view_all_report")) {
                onComplainListClick();
            } else if (innerAccessMenu.getName().equals("draft_report")) {
                if (isLoginRequired()) {
                    showLoginAlert();
                } else {
                    startActivity(new Intent(this, DraftIssueListActivity.class));
                }
            } else if (innerAccessMenu.getName().equalsIgnoreCase("verify_royalty_pass")){
                onRoyaltyPassClick();
            }
            else if (innerAccessMenu.getName().equalsIgnoreCase("verify_challan_code")){
                onDeliveryChallanClick();
            }

            else if (innerAccessMenu.getTopics() != null && innerAccessMenu.getTopics().size() == 1) {

                // With a single topic, a topic that has more than one subtopic gets the topic
                // list. Otherwise the search runs straight on that topic with a null subtopic id.
                if (innerAccessMenu.getTopics().get(0).getSubtopics().size() > 1)
                    onTopicListClick(innerAccessMenu.getNavName(), (ArrayList<InnerTopic>) innerAccessMenu.getTopics());
                else {
                    String topicId = innerAccessMenu.getTopics().get(0).getId();
                    onDynamicContentSearch(innerAccessMenu.getTopics().get(0).getName(), topicId, null, innerAccessMenu.getTopics().get(0).isShowMap());
                }
            } else if (innerAccessMenu.getTopics() != null && innerAccessMenu.getTopics().size() != 0) {
                // Two or more topics open the topic list. An android entry with no topics and no
                // matching name does nothing.
                onTopicListClick(innerAccessMenu.getNavName(), (ArrayList<InnerTopic>) innerAccessMenu.getTopics());
            }

        } else {
            onTopicWebClick(innerAccessMenu.getNavName(), innerAccessMenu.getWebUrl());
        }
    }

    // 1 = delivery challan code, 2 = royalty pass
    private int scanCode = -1;

    /**
     * Asks whether to type a delivery challan code or scan one. The login check comes first, so
     * signing in replays this same tap through selectedAccessMenu.
     */
    private void onDeliveryChallanClick(){
        if (isLoginRequired()) {
            showLoginAlert();
        } else {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(ChildMenuListActivity.this);
            builder1.setTitle("Verify Delivery Challan Code");
            builder1.setPositiveButton("Manual Code Entry", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // scanCode is set for manual entry as well, so it stays at 1 for any later
                    // scan result until another choice changes it.
                    scanCode = 1;
                    getCodeViaInput();
                }
            });

            builder1.setNegativeButton("Scan Barcode", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    scanCode = 1;
                    // The camera flag and callback_name must be set before the permission check,
                    // so that a grant resumes with scanBarcode.
                    isCameraPermissionRequired = true;
                    callback_name = "scanbarcode";
                    // When permissions are missing a request has been fired; the scan then starts
                    // from onRequestPermissionsResult instead of here.
                    if (isPermissionRequired())
                        return;

                    scanBarcode();
                }
            });

            AlertDialog alert11 = builder1.create();
            alert11.show();
        }
    }

    /**
     * ScanActivity's result comes back through onActivityResult, where scanCode decides between
     * the challan and the royalty pass screen.
     */
    private void scanBarcode() {
        Toast.makeText(getApplicationContext(), "Scan Barcode", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(ChildMenuListActivity.this, ScanActivity.class);
        // IntentIntegrator.REQUEST_CODE, the only code parseActivityResult answers, has no branch
        // of its own in onActivityResult and is handled in its final else branch.
        startActivityForResult(intent, IntentIntegrator.REQUEST_CODE);
    }

    /**
     * Same flow as the delivery challan dialog, with scanCode 2 so that a scanned or typed code
     * opens the royalty pass details.
     */
    private void onRoyaltyPassClick(){
        if (isLoginRequired()) {
            showLoginAlert();
        } else {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(ChildMenuListActivity.this);
            builder1.setTitle("Verify Royalty Pass");
            builder1.setPositiveButton("Manual Code Entry", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    scanCode = 2;
                    getRoyalPassViaInput();
                }
            });

            builder1.setNegativeButton("Scan Barcode", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();

                    scanCode = 2;
                    isCameraPermissionRequired = true;
                    callback_name = "scanbarcode";
                    if (isPermissionRequired())
                        return;

                    scanBarcode();
                }
            });

            AlertDialog alert11 = builder1.create();
            alert11.show();
        }
    }

    private void getRoyalPassViaInput(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Enter Your Royalty Pass Code");

// Set up the input
        final EditText input = new EditText(this);
// Plain text input
        input.setInputType(InputType.TYPE_CLASS_TEXT );
        builder.setView(input);

// Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               // Input that is empty or only spaces is ignored; the dialog still closes because
               // the builder's positive button dismisses it.
               if(input.getText().toString().trim().isEmpty())
                   return;
                // The text is passed untrimmed, so leading or trailing spaces reach the detail
                // screen as typed.
                openRoyaltyPassDetails(input.getText().toString());
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * The code is handed to the detail screen as the "code" extra; this is used for both typed and
     * scanned codes.
     */
    public void openRoyaltyPassDetails(String code){
        Intent intent = new Intent(this,RoyaltyPassDetailActivity.class);
        intent.putExtra("code",code);
        startActivity(intent);
    }

    public void openDeliveryChallanDetails(String code){
        Intent intent = new Intent(this,DelivaryChallanDetailActivity.class);
        intent.putExtra("code",code);
        startActivity(intent);
    }
    /**
     * Mirrors the royalty pass input dialog and leads to the delivery challan detail screen.
     */
    private void getCodeViaInput(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Enter Your Delivery Challan Code");

// Set up the input
        final EditText input = new EditText(this);
// Plain text input
        input.setInputType(InputType.TYPE_CLASS_TEXT );
        builder.setView(input);

// Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(input.getText().toString().trim().isEmpty())
                    return;
                openDeliveryChallanDetails(input.getText().toString());
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    public String getContactIDFromNumber(String contactNumber, Context context) {
        String UriContactNumber = Uri.encode(contactNumber);
        int phoneContactID = 0;
        // Looks the number up through the PhoneLookup filter URI, with the number URI-encoded so
        // that characters such as + or spaces survive in the path.
        Cursor cursorCallerIDLookup = context.getContentResolver().query(
                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, UriContactNumber),
                new String[]{ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data._ID}, null, null, null);
        // If several contacts match, the loop keeps the _ID of the last row.
        while (cursorCallerIDLookup.moveToNext()) {
            phoneContactID = cursorCallerIDLookup.getInt(cursorCallerIDLookup.getColumnIndexOrThrow(ContactsContract.Data._ID));
        }
        cursorCallerIDLookup.close();
        // Returns "0" when no contact matched.
        return "" + phoneContactID;
    }

    public void onEmailClick(String emailId) {

        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        // Uri.fromParts builds a mailto URI with the address encoded, and ACTION_SENDTO with that
        // URI limits the chooser to apps that handle email.
        sendIntent.setData(Uri.fromParts("mailto", emailId, null));
        startActivity(Intent.createChooser(sendIntent, "Send email..."));
    }

    public void onPhoneCallClick(String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no phone-call permission
        // is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }

    public void onTopicListClick(String title, ArrayList<InnerTopic> listTopics) {
    }

    /**
     * Runs three gates in order: login, a stored mobile number, then GPS in high-accuracy mode.
     * Each failing gate leads through its own dialog or screen, and the matching onActivityResult
     * branch continues toward submitIssue.
     */
    public void onCreateNewComplainClick(View view) {

        if (isLoginRequired()) {
            showLoginAlert();
            return;
        }


        // Without a stored number, the verification dialog runs and RESULT_OK from
        // CodeVerificationActivity resumes with submitIssue.
        if (UMApp.getApp().getPrefs().getUserMobileNumber() == null || TextUtils.isEmpty(UMApp.getApp().getPrefs().getUserMobileNumber())) {
            showMobileNumberAlert();
            return;
        }

        int locationMode = CheckupUtils.getLocationMode(this);

        // Submission goes ahead directly only when GPS is enabled in high-accuracy mode. Otherwise
        // LocationDialog runs, and RESULT_OK from it resumes the submission below.
        if (CheckupUtils.isGpsServiceEnabled(this) && locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
            submitIssue();
        } else {
            startActivityForResult(new Intent(this, LocationDialog.class), RC_SUBMIT_ISSUE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This check stands apart from the if-else chain below, so an RC_SUBMIT_ISSUE result also
        // reaches the chain's final else. There parseActivityResult returns null for it, so
        // nothing more happens.
        if (requestCode == RC_SUBMIT_ISSUE && resultCode == RESULT_OK) {
            submitIssue();
        }


        if (requestCode == RC_REQUEST_LOGIN_ACTION && resultCode == RESULT_OK) {

            // RESULT_OK alone does not re-run the tap; the stored login state must also say the
            // user is signed in.
            boolean isLogged = UMApp.getApp().getPrefs().isLogged();
            if (isLogged) {
                if (selectedAccessMenu != null) {
                    onChildMenuClick(selectedAccessMenu);
                }
            }
        } else if (requestCode == APP_DETAIL_SETTINGS) {

            // The return from app settings replays the recorded action whatever the result code
            // is, and each replay checks permissions again, asking once more if any are still
            // missing.
            if (callback_name.equals("submit_issue"))
                submitIssue();
            else if (callback_name.equals("complain_list"))
                onComplainListClick();
            else if (callback_name.equals("dynamic_search"))
                onDynamicContentSearchCall(titleTopic, topicId, subTopicId, isShowMap);

        } else if (requestCode == RC_DYNAMIC_SEARCH && resultCode == RESULT_OK) {

            // The location dialog reported success, so the search stored by onDynamicContentSearch
            // is replayed.
            onDynamicContentSearchCall(titleTopic, topicId, subTopicId, isShowMap);
        } else if (requestCode == RC_VERIFY_PHONE && resultCode == RESULT_OK) {

            // The local broadcast lets other components in the app that listen for profile_updated
            // refresh after the number is verified.
            Intent intent = new Intent("profile_updated");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            submitIssue();

        }else {
            // Results of every request code not matched above arrive here. A scan that was
            // cancelled or empty gives null contents, and those are ignored.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

            // scanCode was set by the dialog button that launched the scan; while it is still -1,
            // a result is parsed but not used.
            if (scanCode == 1) {
                if (result != null) {
                    String code = result.getContents();
                    if (!TextUtils.isEmpty(code)){
                        Log.d("code",code);
                        openDeliveryChallanDetails(code);
                    }

                }
            }else if (scanCode == 2) {
                if (result != null) {
                    String code = result.getContents();
                    if (!TextUtils.isEmpty(code)){
                        Log.d("code",code);
                        openRoyaltyPassDetails(code);
                    }

                }
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the request made by isPermissionRequired is handled here.
        if (requestCode != APP_PERMISSION)
            return;

        // An empty message means nothing relevant was denied; an interrupted request with empty
        // arrays also ends in the replay below.
        String message = "";
        int length = permissions.length;

        // The loop walks the permissions in the order isPermissionRequired added them: location,
        // then storage or media, then camera.
        for (int i = 0; i < length; i++) {
            String permission = permissions[i];
            boolean denied = grantResults[i] == PackageManager.PERMISSION_DENIED;
            if (denied) {
                // Location and storage denials break out at once, so their message wins. Example:
                // if CAMERA and ACCESS_FINE_LOCATION are both denied and location comes first, the
                // loop stops on location and shows the location message.
                if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                    message = getString(R.string.msg_dialog_no_location_permission);
                    break;
                }
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                        || Manifest.permission.READ_MEDIA_IMAGES.equals(permission)) {
                    message = getString(R.string.msg_dialog_no_storage_permission);
                    break;
                }
                // A camera denial does not break, so a storage or location denial found later
                // would replace this message.
                if (Manifest.permission.CAMERA.equals(permission)) {
                    message = getString(R.string.msg_dialog_no_camera_permission);
                }
            }
        }

        if (!message.equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ChildMenuListActivity.this);
            // The dialog cannot be dismissed, so the user must go through OK to app settings.
            // Coming back from settings enters onActivityResult with APP_DETAIL_SETTINGS.
            builder.setCancelable(false);
            builder.setMessage(message).setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // Opens this app's own details page in system settings, where denied
                            // permissions can be granted by hand.
                            Intent intent = new Intent();
                            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivityForResult(intent, APP_DETAIL_SETTINGS);
                        }


                    });
            AlertDialog aboutIEDialog = builder.create();
            aboutIEDialog.show();

            return;
        }

        // Every requested permission was granted, so the action recorded before the request is
        // resumed.
        if (callback_name.equals("submit_issue"))
            submitIssue();
        else if (callback_name.equals("complain_list"))
            onComplainListClick();
        else if (callback_name.equals("scanbarcode"))
            scanBarcode();
        else if (callback_name.equals("dynamic_search"))
            onDynamicContentSearchCall(titleTopic, topicId, subTopicId, isShowMap);

    }

    /**
     * Needs storage or media permission in addition to location, and camera too if a scan flow set
     * that flag earlier. If anything is missing, the request is made and
     * onRequestPermissionsResult resumes here through callback_name.
     */
    void submitIssue() {
        isStoragePermissionRequired = true;
        callback_name = "submit_issue";
        if (isPermissionRequired())
            return;

        Intent i = new Intent(this, SubmitIssueActivity.class);
        startActivity(i);
    }

    public void onComplainListClick() {

        // The internet check comes before login and permissions, so nothing else is asked for
        // while offline.
        if (noInternet()) {
            return;
        }
        if (isLoginRequired()) {
            showLoginAlert();
            return;
        }

        // The complaint list needs location but not storage permission.
        isStoragePermissionRequired = false;
        callback_name = "complain_list";
        if (isPermissionRequired())
            return;

        // This network check uses EnvironmentUtils, separate from the CheckupUtils check at the
        // top. When it reports no connection, a dialog explains drafts, and OK opens the issue
        // submission screen.
        if (!EnvironmentUtils.isNetworkConnected()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ChildMenuListActivity.this);
            builder.setCancelable(false);
            builder.setTitle("No Internet or 3G Network");
            builder.setMessage("You can still continue to capture photo and save it in DRAFT. Later on when you have wifi or 3G Network available you can submit all draft data to server.").setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent i = new Intent(ChildMenuListActivity.this, SubmitIssueActivity.class);
                            startActivity(i);
                        }


                    });
            AlertDialog aboutIEDialog = builder.create();
            aboutIEDialog.show();

            return;
        }

        // Reached only when online, signed in where required, and every needed permission is
        // granted.
        Intent intent = new Intent(this, com.beldelio.activity.IssueListActivity.class);
        intent.putExtra("title", "All Complaint List");
        startActivity(intent);

    }

    /**
     * Opens url in LoadURLActivity with the entry's name as the title, unless the internet check
     * fails first.
     */
    public void onTopicWebClick(String title, String url) {
        if (noInternet()) {
            return;
        }
        Intent intent = new Intent(this, LoadURLActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    public void onDynamicContentSearch(String title, String topicId, String subTopicd, boolean isShowMap) {

        if (noInternet()) {
            return;
        }

        int locationMode = CheckupUtils.getLocationMode(this);

        // The arguments are kept in fields so that a return from the location dialog, the
        // permission flow or app settings can replay the search with the same values.
        this.topicId = topicId;
        this.subTopicId = subTopicd;
        this.titleTopic = title;
        this.isShowMap = isShowMap;

        // Same high-accuracy GPS gate as the complaint submission. A successful return from
        // LocationDialog replays the search from the stored fields.
        if (CheckupUtils.isGpsServiceEnabled(this) && locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {

            onDynamicContentSearchCall(title, topicId, subTopicd, isShowMap);
        } else {
            startActivityForResult(new Intent(this, LocationDialog.class), RC_DYNAMIC_SEARCH);
        }

    }

    /**
     * Records dynamic_search as the action to resume and requests any missing permissions. When
     * permissions are granted, onRequestPermissionsResult calls this method again with the stored
     * fields.
     */
    void onDynamicContentSearchCall(String title, String topicId, String subTopicd, boolean isShowMap) {
        isStoragePermissionRequired = false;
        callback_name = "dynamic_search";
        isPermissionRequired();
    }


    protected boolean noInternet() {
        return CheckupUtils.noInternet(this);
    }

    /**
     * Returns true when a permission request was just made; the caller must then stop and let
     * onRequestPermissionsResult resume through callback_name. Returns false when everything
     * needed is already granted.
     */
    public boolean isPermissionRequired() {


        List<String> permissionsNeeded = new ArrayList<>();

        // Fine location is checked on every call, whatever the two flags say.
        if(ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            permissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (isStoragePermissionRequired) {
            // On Android 13 (TIRAMISU) and later, image access is asked for as READ_MEDIA_IMAGES;
            // earlier versions ask for WRITE_EXTERNAL_STORAGE instead.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if(PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
                        != PermissionChecker.PERMISSION_GRANTED)
                    permissionsNeeded.add(Manifest.permission.READ_MEDIA_IMAGES);
            } else {
                if(PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PermissionChecker.PERMISSION_GRANTED)
                    permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        if (isCameraPermissionRequired) {
            if(ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                permissionsNeeded.add(Manifest.permission.CAMERA);
            }
        }


        if(permissionsNeeded.size() == 0) {
            return false;
        }

        // All missing permissions go out in one request, so the user sees them together and a
        // single result comes back.
        ActivityCompat.requestPermissions(this,
                permissionsNeeded.toArray(new String[permissionsNeeded.size()]), APP_PERMISSION);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar's up arrow behaves like the back key.
        if (id == android.R.id.home) {

            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the draft count shown reflects drafts saved or sent from other
        // screens.
        refreshDraftCount(true);
    }


    /**
     * True only when the user is signed out and the selected entry demands login. With no entry
     * selected yet, no login is asked for.
     */
    private boolean isLoginRequired() {

        boolean isLogged = UMApp.getApp().getPrefs().isLogged();
        if (!isLogged && selectedAccessMenu != null && selectedAccessMenu.isLoginRequired()) {
            return true;
        }
        return false;
    }

    private void showLoginAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.sign_in);
        builder.setMessage(R.string.alert_login_required).setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.sign_in, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // StartActivity is opened for a result; a successful sign-in makes
                // onActivityResult replay selectedAccessMenu.
                requestLoginForAction();
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Lets the user enter or fix a mobile number and sends it to CodeVerificationActivity. A
     * RESULT_OK from that screen continues into submitIssue.
     */
    private void showMobileNumberAlert() {

        final String mobileNumber = UMApp.getApp().getPrefs().getUserMobileNumber();

        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.myAlertDialogStyle);
        builder.setTitle(getString(R.string.app_name));
        View layout = getLayoutInflater().inflate(R.layout.dialog_mobile_number, null);
        builder.setView(layout);
        final EditText edMobileNumber = (EditText) layout.findViewById(R.id.edMobileNumber);

        // A stored number is shown pre-filled, with the cursor placed after its last digit.
        if (mobileNumber != null && !TextUtils.isEmpty(mobileNumber)) {
            edMobileNumber.setText(mobileNumber);
            edMobileNumber.setSelection(mobileNumber.length());
        }


        // Handled by the button listener set after show(), so the dialog stays open on invalid input
        builder.setPositiveButton(getString(R.string.verify), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // getButton is called after show() because the dialog's buttons do not exist before that.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // numberMissing is true for empty input, and then the dialog stays open with an
                // error. Spaces-only input passes this check.
                boolean numberMissing = false;
                if (TextUtils.isEmpty(edMobileNumber.getText().toString())) {
                    numberMissing = true;
                    edMobileNumber.setError(getString(R.string.alert_fill_phone));
                }

                if (!numberMissing) {
                    // The new number and the edited-verified flag are saved before verification
                    // starts, and the number is trimmed when stored.
                    UMApp.getApp().getPrefs().setUserMobileNumberEditedVerified(true);
                    UMApp.getApp().getPrefs().setUserNewMobileNumber(edMobileNumber.getText().toString().trim());
                    Intent intent = new Intent(ChildMenuListActivity.this,
                            CodeVerificationActivity.class);
                    // The extra carries the untrimmed text, unlike the stored copy above.
                    intent.putExtra(
                            "extra.mobile",
                            edMobileNumber.getText().toString());
                    startActivityForResult(intent, RC_VERIFY_PHONE);
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * The request code links the sign-in result back to the pending menu tap.
     */
    private void requestLoginForAction() {

        Intent intent = new Intent(this, StartActivity.class);
        startActivityForResult(intent, RC_REQUEST_LOGIN_ACTION);
    }
}
