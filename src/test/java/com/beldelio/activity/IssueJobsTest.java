package com.beldelio.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.beldelio.R;
import com.beldelio.ServerTestCase;
import com.beldelio.UMApp;
import com.beldelio.network.result.InnerIssue;
import com.beldelio.network.task.CreateIssueTask;
import com.beldelio.network.task.LocalUpdateTask;
import com.beldelio.utils.Prefs;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Jobs 14 to 19: location search and pick, issue list, filters, issue detail, comments, an issue's notifications. */
@RunWith(RobolectricTestRunner.class)
public class IssueJobsTest extends ServerTestCase {

    private JsonObject user;

    /** The seed's citizen is signed in, and the categories, zones and statuses are stored as Home stores them. */
    @Before
    public void signInAndLoadStaticData() throws Exception {
        user = server.state.users.get(0);
        server.state.sessions.put("session-1", user);
        Prefs prefs = UMApp.getApp().getPrefs();
        prefs.setLogged(true);
        prefs.setSessionId("session-1");
        prefs.setUserID(user.get("_id").getAsString());
        LocalUpdateTask task = new LocalUpdateTask(UMApp.getApp(), "", false);
        task.setRequestParams(new ArrayList<>(Arrays.asList("category_update", "zone_update", "issuestatus")));
        assertTrue(task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get(10, TimeUnit.SECONDS));
    }

    @Test
    public void listsTheIssuesAndOpensOne() throws Exception {
        String id = createIssue(1, 11, "Sand taken at night");
        IssueListActivity list = openList();
        ListView lvIssue = list.findViewById(R.id.lvIssue);
        assertEquals("All Complaint List", text(list, R.id.tvActionBarTitle));
        View row = lvIssue.getAdapter().getView(0, null, lvIssue);
        assertEquals("Sand taken at night", text(row, R.id.tvIssueDescription));
        assertEquals("Sand mining from river bed", text(row, R.id.tvIssueTitle));

        lvIssue.performItemClick(row, 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(IssueDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, ((InnerIssue) detail.getParcelableExtra("issue_detail")).getId());
    }

    @Test
    public void aCommentCountsOnceOnAListWhoseViewWasMadeAgain() throws Exception {
        String id = createIssue(1, 11, "Sand taken at night");
        IssueListActivity list = openList();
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
        assertEquals(" (1)", text(lvIssue.getAdapter().getView(0, null, lvIssue), R.id.tvCommentsCount));
    }

    @Test
    public void aSearchErrorAfterTheListClosedIsDropped() {
        server.state.issues.add(new JsonObject());   // one the server cannot read: the search fails
        List<Runnable> searches = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(searches::add);
        Intent intent = new Intent(UMApp.getApp(), IssueListActivity.class).putExtra("title", "All Complaint List");
        ActivityController<IssueListActivity> list = Robolectric.buildActivity(IssueListActivity.class, intent).setup();
        ShadowPausedAsyncTask.overrideExecutor(null);
        assertEquals(1, searches.size());
        list.pause().stop().destroy();
        searches.get(0).run();
        shadowOf(getMainLooper()).idle();
        assertNull(lastAlert());
    }

    @Test
    public void filtersByACategoryThenResets() throws Exception {
        createIssue(1, 11, "Sand taken at night");
        createIssue(2, 21, "Truck with no pass");
        IssueListActivity list = openList();
        ListView lvIssue = list.findViewById(R.id.lvIssue);
        waitFor(() -> lvIssue.getAdapter().getCount() == 2);

        list.findViewById(R.id.tvFilter).performClick();
        ShadowActivity.IntentForResult toFilter = shadowOf(list).getNextStartedActivityForResult();
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, toFilter.intent).setup().get();
        filter.findViewById(R.id.tvCategories).performClick();
        ShadowActivity.IntentForResult toCategories = shadowOf(filter).getNextStartedActivityForResult();
        FilterCategoryActivity categories = Robolectric.buildActivity(FilterCategoryActivity.class, toCategories.intent).setup().get();
        ExpandableListView elvCategory = categories.findViewById(R.id.elvCategory);
        // All are chosen at first: group 0, "All", clears them, then group 1 chooses Illegal Mining.
        for (int group = 0; group < 2; group++) {
            elvCategory.getExpandableListAdapter().getGroupView(group, true, null, elvCategory).findViewById(R.id.cbChecked).performClick();
        }
        click(categories, categories.getString(R.string.apply));
        shadowOf(filter).receiveResult(toCategories.intent, Activity.RESULT_OK, shadowOf(categories).getResultIntent());
        assertEquals("Illegal Mining", text(filter, R.id.tvCategories));

        filter.findViewById(R.id.btnApplyFilter).performClick();
        shadowOf(list).receiveResult(toFilter.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        waitFor(() -> lvIssue.getAdapter().getCount() == 1);
        assertEquals("Sand taken at night", text(lvIssue.getAdapter().getView(0, null, lvIssue), R.id.tvIssueDescription));

        list.findViewById(R.id.tvFilter).performClick();
        toFilter = shadowOf(list).getNextStartedActivityForResult();
        filter = Robolectric.buildActivity(FilterActivity.class, toFilter.intent).setup().get();
        filter.findViewById(R.id.tvResetFilter).performClick();
        shadowOf(list).receiveResult(toFilter.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        waitFor(() -> lvIssue.getAdapter().getCount() == 2);
    }

    @Test
    public void detailClosesReopensAndDeletesTheIssue() throws Exception {
        String id = createIssue(1, 11, "Sand taken at night");
        IssueDetailActivity detail = openDetail(id);
        assertEquals("Submitted", text(detail, R.id.tvIssueStatus));
        detail.findViewById(R.id.ivTransparent).performClick();
        Intent location = shadowOf(detail).getNextStartedActivity();
        assertEquals(SearchLocationActivity.class.getName(), location.getComponent().getClassName());
        assertEquals(false, location.getBooleanExtra(SearchLocationActivity.EXTRA_IS_MAP_ENABLE, true));
        shadowOf(UMApp.getApp()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(72.5829, map(Robolectric.buildActivity(SearchLocationActivity.class, location).setup().get())
                .getMarkers().get(0).getPosition().longitude, 1e-9);
        detail.findViewById(R.id.ivIssuePhoto).performClick();
        Intent photo = shadowOf(detail).getNextStartedActivity();
        assertEquals(server.address + "files/issue_" + id + ".jpg", photo.getStringExtra(ShowPhotoActivity.EXTRA_PHOTO_URL));
        Robolectric.buildActivity(ShowPhotoActivity.class, photo).setup();

        changeStatus(detail, R.id.action_close_issue, "The complaint is now Closed.");
        assertEquals("Closed", text(detail, R.id.tvIssueStatus));
        assertEquals(4, server.state.issue(id).get("status_code").getAsInt());

        changeStatus(openDetail(id), R.id.action_reopen_issue, "The complaint is now Re-Open.");
        assertEquals(5, server.state.issue(id).get("status_code").getAsInt());

        shadowOf(openDetail(id)).clickMenuItem(R.id.action_delete_issue);
        lastAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> detail.getString(R.string.msg_complaint_deleted).equals(message(lastAlert())));
        assertNull(server.state.issue(id));
    }

    @Test
    public void anIssueThatIsGoneIsToldOfOnItsDetail() throws Exception {
        String id = createIssue(1, 11, "Sand taken at night");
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
        click(comments, comments.getString(R.string.send));
        ListView lvComment = comments.findViewById(R.id.lvComment);
        waitFor(() -> lvComment.getAdapter().getCount() == 1);
        assertEquals("Still going on", server.state.issue(id).getAsJsonArray("comments").get(0).getAsJsonObject().get("content").getAsString());

        deleteRow(lvComment);
        waitFor(() -> server.state.issue(id).getAsJsonArray("comments").size() == 0);
        assertEquals(0, lvComment.getAdapter().getCount());
    }

    @Test
    public void deletesANotificationOfTheIssue() throws Exception {
        String id = createIssue(1, 11, "Sand taken at night");
        server.state.comment(server.state.issue(id), user, "Inspection planned", 2);
        Intent intent = new Intent(UMApp.getApp(), NotificationListActivity.class).putExtra("issue_id", id);
        NotificationListActivity notifications = Robolectric.buildActivity(NotificationListActivity.class, intent).setup().get();
        ListView lvNotification = notifications.findViewById(R.id.lvNotification);
        waitFor(() -> lvNotification.getAdapter().getCount() == 1);
        assertEquals("Inspection planned", text(lvNotification.getAdapter().getView(0, null, lvNotification), R.id.tvComment));

        deleteRow(lvNotification);
        waitFor(() -> server.state.issue(id).getAsJsonArray("notifications").size() == 0);
    }

    @Test
    public void searchesAnAddressThenPicksALocation() {
        Intent intent = new Intent(UMApp.getApp(), SearchLocationActivity.class).putExtra(SearchLocationActivity.EXTRA_IS_MAP_ENABLE, true);
        SearchLocationActivity search = Robolectric.buildActivity(SearchLocationActivity.class, intent).setup().get();
        GoogleMap map = map(search);

        SearchView searchView = (SearchView) ((Toolbar) search.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        searchView.setQuery("sanand", true);
        waitFor(() -> !map.getMarkers().isEmpty() && map.getMarkers().get(0).getPosition().latitude == 22.9924);
        assertEquals("Sanand, Ahmedabad, Gujarat 382110, India", map.getMarkers().get(0).getTitle());

        map.clickMap(new LatLng(22.85, 72.58));
        click(search, search.getString(R.string.submit));
        waitFor(search::isFinishing);
        Intent result = shadowOf(search).getResultIntent();
        assertEquals("Bareja, Daskroi, Ahmedabad, Gujarat 382425, India", result.getStringExtra(SearchLocationActivity.EXTRA_ADDRESS));
        assertEquals(22.85, ((LatLng) result.getParcelableExtra(SearchLocationActivity.EXTRA_LOCATION)).latitude, 1e-9);
    }

    /** An issue by the signed-in citizen, through the report screen's task, with a photo. */
    private static String createIssue(int category, int subCategory, String description) throws Exception {
        File photo = File.createTempFile("issue", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        CreateIssueTask task = new CreateIssueTask(UMApp.getApp(), (success, cancelled) -> { }, "", false);
        task.setCategory(category);
        task.setSubCategory(subCategory);
        task.setLocation(new LatLng(22.8491, 72.5829));
        task.setAddress("Bareja");
        task.setZoneId("1");
        task.setWardId("101");
        assertTrue(task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, photo.getPath(), "Report", description).get(10, TimeUnit.SECONDS));
        return task.getResult().getIssue().getId();
    }

    private static IssueListActivity openList() {
        Intent intent = new Intent(UMApp.getApp(), IssueListActivity.class).putExtra("title", "All Complaint List");
        IssueListActivity list = Robolectric.buildActivity(IssueListActivity.class, intent).setup().get();
        ListView lvIssue = list.findViewById(R.id.lvIssue);
        waitFor(() -> lvIssue.getAdapter().getCount() > 0);
        return list;
    }

    /** As a push notification opens it: by the issue's id, loaded from the server. */
    private static IssueDetailActivity openDetail(String id) {
        Intent intent = new Intent(UMApp.getApp(), IssueDetailActivity.class).putExtra(IssueDetailActivity.EXTRA_ISSUE_ID, id);
        IssueDetailActivity detail = Robolectric.buildActivity(IssueDetailActivity.class, intent).setup().get();
        waitFor(() -> text(detail, R.id.tvTicketNumber).contains("CMP"));
        return detail;
    }

    private static void changeStatus(IssueDetailActivity detail, int menuItem, String reply) {
        shadowOf(detail).clickMenuItem(menuItem);
        AlertDialog dialog = lastAlert();
        ((EditText) dialog.findViewById(R.id.edMessage)).setText("Done");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> reply.equals(message(lastAlert())));
        lastAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(detail.isFinishing());
    }

    /** The row's delete button, the confirmation, and the slide-out before the request. */
    private static void deleteRow(ListView list) {
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.imgDelete).performClick();
        lastAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
