/*
 * Drives the citizen's report flow and the scan entry the way the UI does. Home's menu grid opens
 * a section, and a group click in the section starts the next screen. Each started intent is then
 * built as its own Robolectric activity. Before each test a citizen signs in, permissions are
 * granted, location is on and external storage points at the JVM temp folder, where takePhoto
 * looks for the camera's file. fillForm and takePhoto copy a citizen's input by finishing each
 * activity started for a result and passing its result back with receiveResult. The main looper is
 * idled after each click so posted work runs before the next step. Outcomes are read from the
 * server's recorded state, the local draft table or the latest alert's message.
 */
package com.beldelio.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.beldelio.R;
import com.beldelio.ServerTestCase;
import com.beldelio.UMApp;
import com.beldelio.dialog.LocationDialog;
import com.beldelio.model.DraftIssue;
import com.beldelio.model.Ward;
import com.beldelio.network.task.LoginTask;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Jobs 12 and 13, and the scan entry of job 20: from a section as Home opens it. */
@RunWith(RobolectricTestRunner.class)
public class ReportIssueTest extends ServerTestCase {

    private final Context app = UMApp.getApp();
    /**
     * Shared by the setup and the tests, which turn location on and off and simulate readings
     * through its shadow.
     */
    private final LocationManager locations = (LocationManager) UMApp.getApp().getSystemService(Context.LOCATION_SERVICE);

    /** The seed's citizen signs in; permissions are granted and location is on in high accuracy. */
    @Before
    public void signIn() {
        LoginTask login = new LoginTask(app, null, "", false);
        login.setEmail("citizen@example.org");
        login.setPassword("citizen123");
        // The thread-pool executor runs the login off the main thread. The wait for FINISHED
        // ensures the session exists before any screen is built.
        login.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> login.getStatus() == AsyncTask.Status.FINISHED);
        // Granted up front so that no screen stops on a permission request. The denied-images test
        // revokes one of them afterwards.
        shadowOf(UMApp.getApp()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        shadowOf(locations).setLocationEnabled(true);
        // As on a device, external storage (the FileProvider's root, kept from the first test on) holds
        // the public Pictures folder, which Robolectric puts in each test's own temporary folder.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("java.io.tmpdir")));
    }

    @Test
    public void aReportIsSentWithItsPhotoCategoryAndVillage() throws Exception {
        ActivityController<ChildMenuListActivity> section = section(0);
        // Location is off: LocationDialog comes first, and its OK goes on.
        shadowOf(locations).setLocationEnabled(false);
        clickGroup(section.get(), 0);
        // The location dialog is started for a result, so the section waits for its result code
        // before it goes on.
        ShadowActivity.IntentForResult asked = shadowOf(section.get()).getNextStartedActivityForResult();
        assertEquals(LocationDialog.class.getName(), asked.intent.getComponent().getClassName());
        // Location is turned back on before the dialog is built, which makes the dialog finish at
        // once on setup, as the next line asserts.
        shadowOf(locations).setLocationEnabled(true);
        LocationDialog dialog = Robolectric.buildActivity(LocationDialog.class, asked.intent).setup().get();
        assertTrue(dialog.isFinishing());
        // The dialog's own result code is returned to the section. The section then starts
        // SubmitIssueActivity, which open picks up as the next started activity.
        shadowOf(section.get()).receiveResult(asked.intent, shadowOf(dialog).getResultCode(), null);

        SubmitIssueActivity submit = open(SubmitIssueActivity.class, section.get());
        fillForm(submit);
        submit.findViewById(R.id.btnSubmitIssue).performClick();
        // The success alert shows that the server call has returned.
        waitFor(() -> submit.getString(R.string.issue_submitted).equals(message()));
        // Index 0 is used because this test has recorded no earlier report on the server.
        JsonObject issue = server.state.issues.get(0);
        // The ids come from fillForm's choices: category 1 with subcategory 11, area 1001 from the
        // chosen place. The village is stored by name.
        assertEquals("1", issue.get("cat_id").getAsString());
        assertEquals("11", issue.get("subcat_id").getAsString());
        assertEquals("1001", issue.get("area_id").getAsString());
        assertEquals("Bareja", issue.get("village").getAsString());
        assertEquals("Sand taken at night", issue.get("description").getAsString());
        // This is the latitude of the location simulated in fillForm.
        assertEquals(22.8491, issue.get("latitude").getAsDouble(), 1e-9);
        // The photo is stored as issue_<id>.jpg, with the id the server gave the report. A
        // non-empty file means the JPEG bytes were uploaded.
        assertTrue(server.state.files.get("issue_" + issue.get("_id").getAsString() + ".jpg").length > 0);
    }

    @Test
    public void offlineTheReportIsSavedAsADraftAndOpened() throws Exception {
        ActivityController<ChildMenuListActivity> section = section(0);
        clickGroup(section.get(), 0);
        SubmitIssueActivity submit = open(SubmitIssueActivity.class, section.get());
        fillForm(submit);
        // The villages came online; the network is gone when the report goes.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit.findViewById(R.id.btnSubmitIssue).performClick();
        // No wait is needed here, because the draft path never contacts the server.
        assertEquals(submit.getString(R.string.saved_as_draft_msg), message());
        assertTrue(server.state.issues.isEmpty());
        List<DraftIssue> drafts = UMApp.getApp().getDbHelper().getAll(DraftIssue.class);
        assertEquals(1, drafts.size());
        // The draft keeps the numeric subcategory id, 11, that fillForm chose.
        assertEquals(11, drafts.get(0).getSubCategory());

        // Pausing and resuming the section refreshes its groups, so group 2's title shows the new
        // draft count.
        section.pause().resume();
        ExpandableListView list = section.get().findViewById(R.id.elvChildMenu);
        assertEquals("Draft issues (1)", ((TextView) list.getExpandableListAdapter().getGroupView(2, false, null, list)
                .findViewById(R.id.tvTopicName)).getText().toString());
        clickGroup(section.get(), 2);
        DraftIssueListActivity draftList = open(DraftIssueListActivity.class, section.get());
        ListView lvDraftIssue = draftList.findViewById(R.id.lvDraftIssue);
        View row = lvDraftIssue.getAdapter().getView(0, null, lvDraftIssue);
        assertEquals("Sand taken at night", ((TextView) row.findViewById(R.id.tvDescription)).getText().toString());
        // Clicking a draft opens SubmitIssueActivity filled from it, and open below reads that
        // intent.
        lvDraftIssue.performItemClick(row, 0, 0);
        SubmitIssueActivity opened = open(SubmitIssueActivity.class, draftList);
        // The saved location returns as the first marker on the map.
        assertEquals(22.8491, map(opened).getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals("Illegal Mining - Sand mining from river bed", text(opened, R.id.tvCategoryName));
        assertEquals("Sand taken at night", text(opened, R.id.edDescription));
        // The change-photo link is shown only when the draft's photo came back.
        assertEquals(View.VISIBLE, opened.findViewById(R.id.tvChangePhoto).getVisibility());
        // Photo and category are there: the first thing missing is the district.
        opened.findViewById(R.id.btnSubmitIssue).performClick();
        assertEquals(opened.getString(R.string.alert_please_select_district), message());
    }

    @Test
    public void aFixBeforeTheMapIsReadyIsKept() {
        // These are the same coordinates that fillForm uses, timestamped now.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.8491);
        fix.setLongitude(72.5829);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        // Only create and start run, so the location arrives before resume delivers the map.
        ActivityController<SubmitIssueActivity> controller = Robolectric.buildActivity(SubmitIssueActivity.class).create().start();
        SubmitIssueActivity submit = controller.get();
        // The location client connects, with a last known fix, and a fix comes, before the map is
        // delivered (a real map takes a while to load).
        submit.onConnected(null);
        submit.onLocationChanged(fix);
        controller.resume().visible();
        // The text has the form "Lt: <lat>  Lng: <lng>" with two spaces. It shows these values
        // only if the screen kept the early location.
        assertEquals("Lt: 22.8491  Lng: 72.5829", text(submit, R.id.tvAddress));
    }

    @Test
    public void aDraftWithNoPhotoShowsThePlaceholderOnARowThatShowedAPhoto() throws Exception {
        File photo = File.createTempFile("draft", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 7-pixel-wide image lets the first row's drawable be recognised by its width.
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        saveDraft("Sand taken at night", photo.getPath(), "2024-05-02 10:00");
        // A null image path is the case without a photo.
        saveDraft("Truck with no pass", null, "2024-05-01 10:00");
        ListView lvDraftIssue = Robolectric.buildActivity(DraftIssueListActivity.class).setup().get().findViewById(R.id.lvDraftIssue);
        View row = lvDraftIssue.getAdapter().getView(0, null, lvDraftIssue);
        // The test expects the draft with the photo at row 0.
        assertEquals(7, ((ImageView) row.findViewById(R.id.ivPhoto)).getDrawable().getIntrinsicWidth());

        // Row 0's view is passed back as convertView for row 1. The adapter must swap the photo
        // out, so its drawable width must then equal that of a freshly inflated row 1.
        lvDraftIssue.getAdapter().getView(1, row, lvDraftIssue);
        assertEquals("Truck with no pass", ((TextView) row.findViewById(R.id.tvDescription)).getText().toString());
        View fresh = lvDraftIssue.getAdapter().getView(1, null, lvDraftIssue);
        assertEquals(((ImageView) fresh.findViewById(R.id.ivPhoto)).getDrawable().getIntrinsicWidth(),
                ((ImageView) row.findViewById(R.id.ivPhoto)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void aMissingCategoryIsToldOf() throws Exception {
        ActivityController<ChildMenuListActivity> section = section(0);
        clickGroup(section.get(), 0);
        SubmitIssueActivity submit = open(SubmitIssueActivity.class, section.get());
        takePhoto(submit);
        submit.findViewById(R.id.btnSubmitIssue).performClick();
        // The photo is there but no category is picked, so the category alert comes first.
        assertEquals(submit.getString(R.string.alert_valid_category_issue), message());
    }

    @Test
    public void aDeniedImagesPermissionIsToldOf() throws Exception {
        // Denied before the section is built, so the permission request made at the group click is
        // refused.
        shadowOf(UMApp.getApp()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ActivityController<ChildMenuListActivity> section = section(0);
        clickGroup(section.get(), 0);
        // After the refusal, the section must explain that storage access is missing.
        HomeJobsTest.deny(section.get(), Manifest.permission.READ_MEDIA_IMAGES);
        assertEquals(app.getString(R.string.msg_dialog_no_storage_permission), message());
    }

    @Test
    public void aMessageShownAsHtmlKeepsItsPercentAndHash() {
        // The text contains % and #, which a data URL treats specially.
        String html = "<p>Pay 100% of the royalty; pass #12 is checked.</p>";
        Intent intent = new Intent(app, MessageActivity.class).putExtra("message", html);
        WebView web = Robolectric.buildActivity(MessageActivity.class, intent).setup().get().findViewById(R.id.webView);
        // loadData reads its text as a data URL's (cut at '#', %xx decoded); loadDataWithBaseURL shows it as it is.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        // page is null when the screen used loadData. In that case the cut-and-decode must rebuild
        // the whole HTML, which happens only if the screen escaped % and # itself.
        assertEquals(html, page == null ? Uri.decode(shadowOf(web).getLastLoadData().data.split("#")[0]) : page.data);
    }

    @Test
    public void aScannedRoyaltyPassCodeOpensItsDetails() throws Exception {
        ActivityController<ChildMenuListActivity> section = section(1);
        clickGroup(section.get(), 0);
        // Section 1's first group asks first with an alert. Its negative button is the choice that
        // leads to scanning.
        lastAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The scan screen is started for a result, so its result has to be routed back to the
        // section by hand.
        ShadowActivity.IntentForResult toScan = shadowOf(section.get()).getNextStartedActivityForResult();

        // A run answers for the Barcode Scanner app.
        ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(scanner);
        IntentFilter filter = new IntentFilter("com.google.zxing.client.android.SCAN");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(scanner, filter);
        // The scan screen is built from the section's own intent, so it sees any extras the
        // section passed.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, toScan.intent).setup().get();
        Intent toScanner = shadowOf(scan).getNextStartedActivity();
        shadowOf(scan).receiveResult(toScanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "RP1001"));

        // ScanActivity's result code and intent go to the section, which must then open the pass
        // details for the scanned code.
        shadowOf(section.get()).receiveResult(toScan.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        RoyaltyPassDetailActivity pass = open(RoyaltyPassDetailActivity.class, section.get());
        waitFor(() -> pass.findViewById(R.id.llCodeDetails).getVisibility() == View.VISIBLE);
        assertEquals("RP1001", ((TextView) pass.findViewById(R.id.tvRoyalPassCodeText)).getText().toString());
    }

    /** Home's menu grid opens the section at position, with Home's extras; Home also stores the talukas. */
    private ActivityController<ChildMenuListActivity> section(int position) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.gvHomeMenu);
        // Waits for the menu grid to fill and for the five Ward rows in the local table, so that
        // later screens find the talukas.
        waitFor(() -> grid.getAdapter().getCount() > 0 && count(Ward.class) == 5);
        // performItemClick needs a view, so the adapter builds the cell at that position.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        // Home's next started intent carries its extras into the section.
        return Robolectric.buildActivity(ChildMenuListActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    /** Photo, category, district, taluka, village, description and a GPS fix, as a citizen fills them. */
    private void fillForm(SubmitIssueActivity submit) {
        takePhoto(submit);
        submit.findViewById(R.id.tvCategoryName).performClick();
        // The picker is started for a result, so its intent is read here and its answer passed
        // back below.
        ShadowActivity.IntentForResult toCategories = shadowOf(submit).getNextStartedActivityForResult();
        SelectCategoryActivity picker = Robolectric.buildActivity(SelectCategoryActivity.class, toCategories.intent).setup().get();
        ExpandableListView elvCategory = picker.findViewById(R.id.elvCategory);
        // Illegal Mining (0) with Sand mining from river bed (1).
        elvCategory.performItemClick(elvCategory.getChildAt(1), 1, elvCategory.getItemIdAtPosition(1));
        // The picker returns its choice only through the submit menu action.
        shadowOf(picker).clickMenuItem(R.id.action_submit);
        shadowOf(submit).receiveResult(toCategories.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // Each choose idles the looper, so a spinner's listener runs before the next pick.
        choose(submit, R.id.spinnerDistrict, 1);
        choose(submit, R.id.spinnerTaluka, 1);
        Spinner village = submit.findViewById(R.id.spinnerVillage);
        // The taluka spinner reports its choice more than once, and each report fetches the villages
        // again behind a progress dialog, resetting the village spinner: wait until the last fetch is done.
        waitFor(() -> village.getAdapter().getCount() == 3 && !ShadowDialog.getLatestDialog().isShowing());
        choose(submit, R.id.spinnerVillage, 1);
        ((EditText) submit.findViewById(R.id.edDescription)).setText("Sand taken at night");

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.8491);
        fix.setLongitude(72.5829);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        // Idling delivers the simulated location to the screen's listener on the main thread.
        shadowOf(getMainLooper()).idle();
    }

    /** The camera writes a small JPEG to the file the screen gave it. */
    private void takePhoto(SubmitIssueActivity submit) {
        // The camera entry is found by its visible label.
        click(submit, submit.getString(R.string.camera));
        Intent camera = shadowOf(submit).getNextStartedActivityForResult().intent;
        // The screen created the photo file before it started the camera. The folder is in each
        // test's own temporary folder, so taken[0] is that file. If the folder is missing,
        // listFiles returns null.
        File[] taken = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        try (FileOutputStream out = new FileOutputStream(taken[0])) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (java.io.IOException e) {
            // Turns the checked exception into a test failure, because the helper declares none.
            throw new AssertionError(e);
        }
        // The result intent is null: the camera wrote to the given file, which the screen reads
        // back.
        shadowOf(submit).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /**
     * Writes a draft straight into the local table without using the form. imagePath may be null.
     */
    private static void saveDraft(String description, String imagePath, String date) throws java.sql.SQLException {
        DraftIssue draft = new DraftIssue();
        draft.setDescription(description);
        draft.setImagePath(imagePath);
        draft.setDate(date);
        UMApp.getApp().getDbHelper().createOrUpdate(draft);
    }

    private static void choose(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The group view built by the adapter serves as the clicked view. The id passed is 0.
     */
    private static void clickGroup(ChildMenuListActivity section, int group) {
        ExpandableListView list = section.findViewById(R.id.elvChildMenu);
        list.performItemClick(list.getExpandableListAdapter().getGroupView(group, false, null, list), group, 0);
        shadowOf(getMainLooper()).idle();
    }

    /** The screen that from started next, built as Android would. */
    private static <T extends Activity> T open(Class<T> screen, Activity from) {
        // The assertion fails early with the expected and actual class names if another screen was
        // started. A null intent would throw.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the window for views whose text matches. found.get(0) throws if none matches.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static long count(Class<?> table) {
        try {
            // The checked SQLException becomes an AssertionError, so count can be called inside a
            // waitFor lambda.
            return UMApp.getApp().getDbHelper().getAll(table).size();
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    private static String message() {
        // Reads the text of the most recent alert.
        return message(lastAlert());
    }
}
