/*
 * Drives the issue screens with Robolectric, against the test server's state: the issue list and
 * its filters, issue detail, comments, an issue's notifications and the location picker. Before
 * each test the seed's first user is signed in, and LocalUpdateTask runs to the end, so
 * categories, zones and statuses are in the local database. createIssue posts issues through
 * CreateIssueTask and blocks until it is done. Tests then build the screens, poll with waitFor and
 * check views, intents and server records. Some tests hold server.state's monitor, or divert
 * AsyncTask execution, to choose when a reply is handed to the screen.
 */
package com.beldelio.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.beldelio.R;
import com.beldelio.ServerTestCase;
import com.beldelio.UMApp;
import com.beldelio.adapter.CategoryAdapter;
import com.beldelio.model.Category;
import com.beldelio.model.SubCategory;
import com.beldelio.network.result.InnerIssue;
import com.beldelio.network.task.CreateIssueTask;
import com.beldelio.network.task.LocalUpdateTask;
import com.beldelio.utils.Prefs;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Jobs 14 to 19: location search and pick, issue list, filters, issue detail, comments, an issue's notifications. */
@RunWith(RobolectricTestRunner.class)
public class IssueJobsTest extends ServerTestCase {

    /**
     * The seed's first user, who owns the session and is the author of the comments these tests
     * add.
     */
    private JsonObject user;

    /** The seed's citizen is signed in, and the categories, zones and statuses are stored as Home stores them. */
    @Before
    public void signInAndLoadStaticData() throws Exception {
        user = server.state.users.get(0);
        // The session and the Prefs written here must agree, so that the screens' requests are
        // accepted as this user's.
        server.state.sessions.put("session-1", user);
        Prefs prefs = UMApp.getApp().getPrefs();
        prefs.setLogged(true);
        prefs.setSessionId("session-1");
        prefs.setUserID(user.get("_id").getAsString());
        LocalUpdateTask task = new LocalUpdateTask(UMApp.getApp(), "", false);
        // The three update keys name the tables to load: categories, zones and issue statuses.
        task.setRequestParams(new ArrayList<>(Arrays.asList("category_update", "zone_update", "issuestatus")));
        // get waits up to ten seconds for the background result, which must be true before any
        // screen is built.
        assertTrue(task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get(10, TimeUnit.SECONDS));
    }

    @Test
    public void listsTheIssuesAndOpensOne() throws Exception {
        String id = createIssue(1, 11, "Sand taken at night");
        IssueListActivity list = openList();
        ListView lvIssue = list.findViewById(R.id.lvIssue);
        assertEquals("All Complaint List", text(list, R.id.tvActionBarTitle));
        View row = lvIssue.getAdapter().getView(0, null, lvIssue);
        // The row shows the typed description, and the category's title from the local tables.
        assertEquals("Sand taken at night", text(row, R.id.tvIssueDescription));
        assertEquals("Sand mining from river bed", text(row, R.id.tvIssueTitle));

        lvIssue.performItemClick(row, 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(IssueDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The click passes the issue itself as a parcel, and its id is the created one.
        assertEquals(id, ((InnerIssue) detail.getParcelableExtra("issue_detail")).getId());
    }

    @Test
    public void aCommentCountsOnceOnAListWhoseViewWasMadeAgain() throws Exception {
        String id = createIssue(1, 11, "Sand taken at night");
        IssueListActivity list = openList();
        // The list fragment's view is destroyed and made again, so that any listeners registered
        // twice would count a comment twice.
        Fragment fragment = list.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        list.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        list.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();

        Intent intent = new Intent(UMApp.getApp(), CommentListActivity.class).putExtra("issue_id", id);
        CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        waitFor(() -> comments.findViewById(R.id.tvNoComments).getVisibility() == View.VISIBLE);
        ((EditText) comments.findViewById(R.id.edComment)).setText("Still going on");
        click(comments, comments.getString(R.string.send));
        waitFor(() -> server.state.issue(id).getAsJsonArray("comments").size() == 1);
        shadowOf(getMainLooper()).idle();
        ListView lvIssue = list.findViewById(R.id.lvIssue);
        // Adding one comment on the comment screen makes the list row read " (1)", not " (2)".
        assertEquals(" (1)", text(lvIssue.getAdapter().getView(0, null, lvIssue), R.id.tvCommentsCount));
    }

    @Test
    public void aSearchErrorAfterTheListClosedIsDropped() {
        server.state.issues.add(new JsonObject());   // one the server cannot read: the search fails
        List<Runnable> searches = new ArrayList<>();
        // The list's first search is queued instead of being run.
        ShadowPausedAsyncTask.overrideExecutor(searches::add);
        Intent intent = new Intent(UMApp.getApp(), IssueListActivity.class).putExtra("title", "All Complaint List");
        ActivityController<IssueListActivity> list = Robolectric.buildActivity(IssueListActivity.class, intent).setup();
        ShadowPausedAsyncTask.overrideExecutor(null);
        assertEquals(1, searches.size());
        // The screen is destroyed before the search runs, so its failure lands on a closed screen,
        // and no alert may appear.
        list.pause().stop().destroy();
        searches.get(0).run();
        shadowOf(getMainLooper()).idle();
        assertNull(lastAlert());
    }

    @Test
    public void filtersByACategoryThenResets() throws Exception {
        createIssue(1, 11, "Sand taken at night");
        createIssue(2, 21, "Truck with no pass");
        // Two issues in different categories, so the list holds 2 before filtering and 1 after.
        IssueListActivity list = openList();
        ListView lvIssue = list.findViewById(R.id.lvIssue);
        waitFor(() -> lvIssue.getAdapter().getCount() == 2);

        list.findViewById(R.id.tvFilter).performClick();
        ShadowActivity.IntentForResult toFilter = shadowOf(list).getNextStartedActivityForResult();
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, toFilter.intent).setup().get();
        filter.findViewById(R.id.tvCategories).performClick();
        ShadowActivity.IntentForResult toCategories = shadowOf(filter).getNextStartedActivityForResult();
        // The category picker is built from the intent that the filter screen started.
        FilterCategoryActivity categories = Robolectric.buildActivity(FilterCategoryActivity.class, toCategories.intent).setup().get();
        ExpandableListView elvCategory = categories.findViewById(R.id.elvCategory);
        // All are chosen at first: group 0, "All", clears them, then group 1 chooses Illegal Mining.
        for (int group = 0; group < 2; group++) {
            elvCategory.getExpandableListAdapter().getGroupView(group, true, null, elvCategory).findViewById(R.id.cbChecked).performClick();
        }
        click(categories, categories.getString(R.string.apply));
        // The picker's result goes back to the filter screen, which then shows the chosen
        // category's name.
        shadowOf(filter).receiveResult(toCategories.intent, Activity.RESULT_OK, shadowOf(categories).getResultIntent());
        assertEquals("Illegal Mining", text(filter, R.id.tvCategories));

        filter.findViewById(R.id.btnApplyFilter).performClick();
        // The filter's result reaches the list, and the list reloads with only the Illegal Mining
        // issue.
        shadowOf(list).receiveResult(toFilter.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        waitFor(() -> lvIssue.getAdapter().getCount() == 1);
        assertEquals("Sand taken at night", text(lvIssue.getAdapter().getView(0, null, lvIssue), R.id.tvIssueDescription));

        list.findViewById(R.id.tvFilter).performClick();
        toFilter = shadowOf(list).getNextStartedActivityForResult();
        filter = Robolectric.buildActivity(FilterActivity.class, toFilter.intent).setup().get();
        // Resetting the filter returns a result that brings both issues back.
        filter.findViewById(R.id.tvResetFilter).performClick();
        shadowOf(list).receiveResult(toFilter.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        waitFor(() -> lvIssue.getAdapter().getCount() == 2);
    }

    @Test
    public void theCategorySummaryTakesACategoryWithNoSubcategoryEntry() {
        Category mining = new Category();
        mining.setName("Illegal Mining");
        Category transport = new Category();
        transport.setName("Transport");
        Map<String, List<SubCategory>> subCategories = new HashMap<>();
        // Only key "1" is in the map, so the second category has no subcategory entry at all.
        subCategories.put("1", new ArrayList<>());
        CategoryAdapter adapter = new CategoryAdapter(Robolectric.buildActivity(FilterCategoryActivity.class).setup().get(),
                new ArrayList<>(Arrays.asList(mining, transport)), subCategories);
        adapter.setAllSelected(false);
        // Index 1 selects Illegal Mining, which matches group 1 on the filter screen, where group
        // 0 is All. getString must still build the summary with Transport missing from the map.
        adapter.toogle(1);
        assertEquals("Illegal Mining", adapter.getString());
    }

    @Test
    public void aRowReusedForAnIssueWithNoPhotoDoesNotTakeTheOtherIssuesPhoto() throws Exception {
        String noPhoto = createIssue(2, 21, "Truck with no pass");
        String withPhoto = createIssue(1, 11, "Sand taken at night");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 7 by 5 JPEG is stored as the photo of one issue, and a drawable 7 wide identifies it
        // later.
        Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        server.state.files.put("issue_" + withPhoto + ".jpg", jpeg.toByteArray());
        JsonObject missing = new JsonObject();
        for (String size : new String[]{"original", "medium", "thumb"}) {
            // Every image size of the other issue points to a file the server does not hold.
            missing.addProperty(size, server.address + "files/missing_img.png");
        }
        server.state.issue(noPhoto).add("image_url", missing);
        // The issue with the photo is the newer, so the first row.
        server.state.issue(withPhoto).addProperty("created_at", server.state.issue(noPhoto).get("created_at").getAsLong() + 1);
        ListView lvIssue = openList().findViewById(R.id.lvIssue);
        waitFor(() -> lvIssue.getAdapter().getCount() == 2);
        // The list's own first row shows the photo; the photo leaves the memory cache, so the next row loads it again.
        ImageView shown = lvIssue.getChildAt(0).findViewById(R.id.ivIssuePhoto);
        // The looper is moved on in 250 ms steps until the photo has been decoded into the first
        // row.
        waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
            return shown.getDrawable().getIntrinsicWidth() == 7;
        });
        // invalidate drops the photo from Picasso's memory cache, so the next request has to load
        // it again.
        Picasso.with(lvIssue.getContext()).invalidate(server.address + "files/issue_" + withPhoto + ".jpg");

        // The row starts loading the photo and is reused for the issue with no photo before the photo comes.
        View row = lvIssue.getAdapter().getView(0, null, lvIssue);
        lvIssue.getAdapter().getView(1, row, lvIssue);
        assertEquals("Truck with no pass", text(row, R.id.tvIssueDescription));
        // Another row loads the same photo; the clock moves on so that the loads end and are handed over.
        ImageView other = lvIssue.getAdapter().getView(0, null, lvIssue).findViewById(R.id.ivIssuePhoto);
        // The deadline is one second ahead, which gives the pending loads time to finish and be
        // delivered.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
            return other.getDrawable().getIntrinsicWidth() == 7 && System.currentTimeMillis() > settled;
        });
        // The reused row, now showing the issue with no photo, must not be holding the 7-wide
        // photo.
        assertNotEquals(7, ((ImageView) row.findViewById(R.id.ivIssuePhoto)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void detailClosesReopensAndDeletesTheIssue() throws Exception {
        String id = createIssue(1, 11, "Sand taken at night");
        IssueDetailActivity detail = openDetail(id);
        assertEquals("Submitted", text(detail, R.id.tvIssueStatus));
        // Tapping over the map opens SearchLocationActivity in view-only mode.
        detail.findViewById(R.id.ivTransparent).performClick();
        Intent location = shadowOf(detail).getNextStartedActivity();
        assertEquals(SearchLocationActivity.class.getName(), location.getComponent().getClassName());
        assertEquals(false, location.getBooleanExtra(SearchLocationActivity.EXTRA_IS_MAP_ENABLE, true));
        shadowOf(UMApp.getApp()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The marker's longitude is the one createIssue set.
        assertEquals(72.5829, map(Robolectric.buildActivity(SearchLocationActivity.class, location).setup().get())
                .getMarkers().get(0).getPosition().longitude, 1e-9);
        detail.findViewById(R.id.ivIssuePhoto).performClick();
        Intent photo = shadowOf(detail).getNextStartedActivity();
        // The photo screen gets the issue's file URL on the test server.
        assertEquals(server.address + "files/issue_" + id + ".jpg", photo.getStringExtra(ShowPhotoActivity.EXTRA_PHOTO_URL));
        Robolectric.buildActivity(ShowPhotoActivity.class, photo).setup();

        // changeStatus leaves this detail finishing, so the later steps open a fresh one. After
        // closing, the server's status_code is expected to be 4.
        changeStatus(detail, R.id.action_close_issue, "The complaint is now Closed.");
        assertEquals("Closed", text(detail, R.id.tvIssueStatus));
        assertEquals(4, server.state.issue(id).get("status_code").getAsInt());

        // Reopening is expected to set status_code to 5.
        changeStatus(openDetail(id), R.id.action_reopen_issue, "The complaint is now Re-Open.");
        assertEquals(5, server.state.issue(id).get("status_code").getAsInt());

        shadowOf(openDetail(id)).clickMenuItem(R.id.action_delete_issue);
        lastAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> detail.getString(R.string.msg_complaint_deleted).equals(message(lastAlert())));
        // After the deleted message, the issue is gone from the server.
        assertNull(server.state.issue(id));
    }

    @Test
    public void anIssueThatIsGoneIsToldOfOnItsDetail() throws Exception {
        String id = createIssue(1, 11, "Sand taken at night");
        // The issue is removed from the server before its detail is opened by id.
        server.state.issues.remove(server.state.issue(id));
        Intent intent = new Intent(UMApp.getApp(), IssueDetailActivity.class).putExtra(IssueDetailActivity.EXTRA_ISSUE_ID, id);
        Robolectric.buildActivity(IssueDetailActivity.class, intent).setup();
        waitFor(() -> "This complaint is no longer available.".equals(message(lastAlert())));
    }

    @Test
    public void addsAndDeletesAComment() throws Exception {
        String id = createIssue(1, 11, "Sand taken at night");
        Intent intent = new Intent(UMApp.getApp(), CommentListActivity.class).putExtra("issue_id", id).putExtra("open_keyboard", true);
        CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        waitFor(() -> comments.findViewById(R.id.tvNoComments).getVisibility() == View.VISIBLE);

        ((EditText) comments.findViewById(R.id.edComment)).setText("  Still going on  ");
        // The server is expected to store the comment trimmed of its surrounding spaces.
        click(comments, comments.getString(R.string.send));
        ListView lvComment = comments.findViewById(R.id.lvComment);
        waitFor(() -> lvComment.getAdapter().getCount() == 1);
        assertEquals("Still going on", server.state.issue(id).getAsJsonArray("comments").get(0).getAsJsonObject().get("content").getAsString());

        deleteRow(lvComment);
        // Both the server's comment array and the adapter must be empty.
        waitFor(() -> server.state.issue(id).getAsJsonArray("comments").size() == 0 && lvComment.getAdapter().getCount() == 0);
    }

    @Test
    public void deletesANotificationOfTheIssue() throws Exception {
        String id = createIssue(1, 11, "Sand taken at night");
        // A type-2 comment, which this screen lists as the issue's notification.
        server.state.comment(server.state.issue(id), user, "Inspection planned", 2);
        Intent intent = new Intent(UMApp.getApp(), NotificationListActivity.class).putExtra("issue_id", id);
        NotificationListActivity notifications = Robolectric.buildActivity(NotificationListActivity.class, intent).setup().get();
        ListView lvNotification = notifications.findViewById(R.id.lvNotification);
        waitFor(() -> lvNotification.getAdapter().getCount() == 1);
        assertEquals("Inspection planned", text(lvNotification.getAdapter().getView(0, null, lvNotification), R.id.tvComment));

        deleteRow(lvNotification);
        // Deleting the row empties the issue's notifications array on the server.
        waitFor(() -> server.state.issue(id).getAsJsonArray("notifications").size() == 0);
    }

    @Test
    public void anIssueDeleteThatFailsIsToldOf() throws Exception {
        String id = createIssue(1, 11, "Sand taken at night");
        IssueDetailActivity detail = openDetail(id);
        shadowOf(detail).clickMenuItem(R.id.action_delete_issue);
        // The confirmation is pressed while the server cannot be reached, so the delete fails with
        // the unknown-error message.
        offline(() -> {
            lastAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> detail.getString(R.string.error_unknown).equals(message(lastAlert())));
        });
        // The issue survives, and the detail screen stays open.
        assertTrue(server.state.issue(id) != null && !detail.isFinishing());
    }

    @Test
    public void aCommentDeleteTheServerRefusesIsToldOfAndKeepsTheRow() throws Exception {
        String id = createIssue(1, 11, "Sand taken at night");
        server.state.comment(server.state.issue(id), user, "Still going on", 0);
        Intent intent = new Intent(UMApp.getApp(), CommentListActivity.class).putExtra("issue_id", id);
        CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        ListView lvComment = comments.findViewById(R.id.lvComment);
        waitFor(() -> lvComment.getAdapter().getCount() == 1);
        // Clearing the sessions makes the server refuse the delete as coming from an expired
        // session.
        server.state.sessions.clear();
        deleteRow(lvComment);
        waitFor(() -> "Your session has expired. Please sign in again.".equals(message(lastAlert())));
        // The refused delete keeps the row in the list.
        assertEquals(1, lvComment.getAdapter().getCount());
    }

    @Test
    public void aNotificationDeleteThatFailsIsToldOfAndKeepsTheRow() throws Exception {
        String id = createIssue(1, 11, "Sand taken at night");
        server.state.comment(server.state.issue(id), user, "Inspection planned", 2);
        Intent intent = new Intent(UMApp.getApp(), NotificationListActivity.class).putExtra("issue_id", id);
        NotificationListActivity notifications = Robolectric.buildActivity(NotificationListActivity.class, intent).setup().get();
        ListView lvNotification = notifications.findViewById(R.id.lvNotification);
        waitFor(() -> lvNotification.getAdapter().getCount() == 1);
        // With the server unreachable, the error is shown and the row stays.
        offline(() -> {
            deleteRow(lvNotification);
            waitFor(() -> notifications.getString(R.string.error_unknown).equals(message(lastAlert())));
        });
        assertEquals(1, lvNotification.getAdapter().getCount());
    }

    @Test
    public void aNotificationsRefreshWhileTheNextPageLoadsShowsTheFirstPageAlone() throws Exception {
        // Type 2 comments fill the notification screen, whose running task sits in
        // getNotificationsTask.
        refreshWhileTheNextPageLoads(NotificationListActivity.class, 2, R.id.lvNotification, "getNotificationsTask");
    }

    @Test
    public void aCommentsRefreshWhileTheNextPageLoadsShowsTheFirstPageAlone() throws Exception {
        // Type 0 comments fill the comment screen, whose running task sits in getCommentsTask.
        refreshWhileTheNextPageLoads(CommentListActivity.class, 0, R.id.lvComment, "getCommentsTask");
    }

    @Test
    public void searchesAnAddressThenPicksALocation() {
        Intent intent = new Intent(UMApp.getApp(), SearchLocationActivity.class).putExtra(SearchLocationActivity.EXTRA_IS_MAP_ENABLE, true);
        SearchLocationActivity search = Robolectric.buildActivity(SearchLocationActivity.class, intent).setup().get();
        GoogleMap map = map(search);

        SearchView searchView = (SearchView) ((Toolbar) search.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // Submitting the query runs an address search, and the first marker lands on the place
        // found.
        searchView.setQuery("sanand", true);
        waitFor(() -> !map.getMarkers().isEmpty() && map.getMarkers().get(0).getPosition().latitude == 22.9924);
        assertEquals("Sanand, Ahmedabad, Gujarat 382110, India", map.getMarkers().get(0).getTitle());

        // A tap on the map picks a new point. Submit returns that point's address and position and
        // closes the screen.
        map.clickMap(new LatLng(22.85, 72.58));
        click(search, search.getString(R.string.submit));
        waitFor(search::isFinishing);
        Intent result = shadowOf(search).getResultIntent();
        assertEquals("Bareja, Daskroi, Ahmedabad, Gujarat 382425, India", result.getStringExtra(SearchLocationActivity.EXTRA_ADDRESS));
        assertEquals(22.85, ((LatLng) result.getParcelableExtra(SearchLocationActivity.EXTRA_LOCATION)).latitude, 1e-9);
    }

    @Test
    public void aLocationBeforeTheMapIsReadyCentersItOnceDelivered() {
        shadowOf(UMApp.getApp()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) UMApp.getApp().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.8491);
        fix.setLongitude(72.5829);
        fix.setTime(System.currentTimeMillis());
        // A fix is waiting before the screen is built.
        shadowOf(locations).simulateLocation(fix);
        Intent intent = new Intent(UMApp.getApp(), SearchLocationActivity.class).putExtra(SearchLocationActivity.EXTRA_IS_MAP_ENABLE, true);
        // Only create and start run here, so the map is not there yet when the location callbacks
        // fire.
        ActivityController<SearchLocationActivity> controller = Robolectric.buildActivity(SearchLocationActivity.class, intent).create().start();
        // The location client connects, with a last known fix, and a fix comes, before the map is
        // delivered (a real map takes a while to load).
        controller.get().onConnected(null);
        controller.get().onLocationChanged(fix);
        // Resuming delivers the map, which must then be centred on the fix that came earlier.
        controller.resume().visible();
        shadowOf(getMainLooper()).idle();
        assertEquals(22.8491, map(controller.get()).getMarkers().get(0).getPosition().latitude, 1e-9);
    }

    @Test
    public void viewOnlyWithoutLocationPermissionPinsTheGivenPosition() {
        Intent intent = new Intent(UMApp.getApp(), SearchLocationActivity.class).putExtra(SearchLocationActivity.EXTRA_IS_MAP_ENABLE, false)
                .putExtra(SearchLocationActivity.EXTRA_LAT_LONG, new LatLng(22.8491, 72.5829));
        // View-only mode without the location permission still pins the given position and hides
        // the location button.
        SearchLocationActivity view = Robolectric.buildActivity(SearchLocationActivity.class, intent).setup().get();
        assertEquals(72.5829, map(view).getMarkers().get(0).getPosition().longitude, 1e-9);
        assertEquals(View.GONE, view.findViewById(R.id.fabLocation).getVisibility());
    }

    @Test
    public void aChangedStartDateStaysFilteredWhenTheEndIsConfirmedUnchanged() {
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class).setup().get();
        Calendar start = Calendar.getInstance();
        start.setTime(UMApp.getApp().getSearchFilter().getDateStart());
        // The start is moved three days before the default start.
        start.add(Calendar.DATE, -3);
        filter.findViewById(R.id.llStartDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        filter.findViewById(R.id.llEndDate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The widened range shows a count of 11.
        assertEquals("11", text(filter, R.id.tvDateCount));

        filter.findViewById(R.id.btnApplyFilter).performClick();
        // is_default false shows that the changed start survived confirming the unchanged end.
        assertFalse(shadowOf(filter).getResultIntent().getBooleanExtra("is_default", true));
    }

    /** An issue by the signed-in citizen, through the report screen's task, with a photo. */
    private static String createIssue(int category, int subCategory, String description) throws Exception {
        File photo = File.createTempFile("issue", ".jpg");
        // Three bytes are enough to act as the photo file that is sent with the report.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The callback does nothing, because the test waits on get instead.
        CreateIssueTask task = new CreateIssueTask(UMApp.getApp(), (success, cancelled) -> { }, "", false);
        task.setCategory(category);
        task.setSubCategory(subCategory);
        task.setLocation(new LatLng(22.8491, 72.5829));
        task.setAddress("Bareja");
        task.setZoneId("1");
        task.setWardId("101");
        // The arguments are the photo's path, the string Report and the description. The task must
        // report true within ten seconds.
        assertTrue(task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, photo.getPath(), "Report", description).get(10, TimeUnit.SECONDS));
        // The created issue's id is read from the task's result.
        return task.getResult().getIssue().getId();
    }

    private static IssueListActivity openList() {
        Intent intent = new Intent(UMApp.getApp(), IssueListActivity.class).putExtra("title", "All Complaint List");
        IssueListActivity list = Robolectric.buildActivity(IssueListActivity.class, intent).setup().get();
        ListView lvIssue = list.findViewById(R.id.lvIssue);
        // The list counts as open once at least one row is in the adapter.
        waitFor(() -> lvIssue.getAdapter().getCount() > 0);
        return list;
    }

    /** As a push notification opens it: by the issue's id, loaded from the server. */
    private static IssueDetailActivity openDetail(String id) {
        Intent intent = new Intent(UMApp.getApp(), IssueDetailActivity.class).putExtra(IssueDetailActivity.EXTRA_ISSUE_ID, id);
        IssueDetailActivity detail = Robolectric.buildActivity(IssueDetailActivity.class, intent).setup().get();
        // The ticket number contains CMP only once the issue has loaded from the server.
        waitFor(() -> text(detail, R.id.tvTicketNumber).contains("CMP"));
        return detail;
    }

    private static void changeStatus(IssueDetailActivity detail, int menuItem, String reply) {
        shadowOf(detail).clickMenuItem(menuItem);
        AlertDialog dialog = lastAlert();
        ((EditText) dialog.findViewById(R.id.edMessage)).setText("Done");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reply alert shows the given text, and its positive button closes the detail screen.
        waitFor(() -> reply.equals(message(lastAlert())));
        lastAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(detail.isFinishing());
    }

    /**
     * The second page, asked for by the first page's last row, has come back but is not yet handed over when a pull
     * to refresh starts: the list is the first page again, with no error. Each reply waits at the server, held by
     * its state's lock, until the step before it has ended. The list is screenClass's, of fifteen comments of the
     * given type on a new issue.
     */
    private void refreshWhileTheNextPageLoads(Class<? extends Activity> screenClass, int commentType, int listId,
                                              String taskField) throws Exception {
        String id = createIssue(1, 11, "Sand taken at night");
        for (int i = 0; i < 15; i++) {
            server.state.comment(server.state.issue(id), user, "Comment " + i, commentType);
        }
        Intent intent = new Intent(UMApp.getApp(), screenClass).putExtra("issue_id", id);
        Activity screen;
        // Setup runs under the lock, so the first page's reply cannot be handed over until the
        // block ends.
        synchronized (server.state) {
            screen = Robolectric.buildActivity(screenClass, intent).setup().get();
        }
        ListView list = screen.findViewById(listId);
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeRefreshLayout);
        ((AsyncTask<?, ?, ?>) ReflectionHelpers.getField(screen, taskField)).get(10, TimeUnit.SECONDS);
        synchronized (server.state) {
            shadowOf(getMainLooper()).idle();
            // Under the lock, the first page is delivered. Building row 9, its last row, starts
            // the next page, while the count stays at the first page's 10.
            list.getAdapter().getView(9, null, list);
            assertEquals(10, list.getAdapter().getCount());
        }
        ((AsyncTask<?, ?, ?>) ReflectionHelpers.getField(screen, taskField)).get(10, TimeUnit.SECONDS);
        synchronized (server.state) {
            // setRefreshing does not call the listener, so onRefresh is called directly to start
            // the refresh. The idle that follows also hands over page 2's result.
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
            shadowOf(getMainLooper()).idle();
        }
        ((AsyncTask<?, ?, ?>) ReflectionHelpers.getField(screen, taskField)).get(10, TimeUnit.SECONDS);
        synchronized (server.state) {
            shadowOf(getMainLooper()).idle();
            // Of the fifteen comments, only the first ten show after the refresh, with no page 2
            // rows added and the spinner off.
            assertEquals(10, list.getAdapter().getCount());
            assertFalse(swipe.isRefreshing());
        }
        assertNull(lastAlert());
    }

    /** The row's delete button, the confirmation, and the slide-out before the request. */
    private static void deleteRow(ListView list) {
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.imgDelete).performClick();
        lastAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The 600 ms cover the slide-out before the delete request goes out.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // The first view found with that text is clicked, and the call throws if none is found.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static String text(View view, int id) {
        // The view's text as a plain string.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
