/*
 * Drives Home and the screens it opens with Robolectric, against the test server's state. Each
 * test seeds or edits server.state (menus, upgrade info, newsfeeds, users, sessions), builds
 * HomeActivity, and polls with waitFor until the background loads land. It then checks views,
 * started intents, Prefs and the server's records. Sign-in is written straight into the server's
 * sessions and into Prefs by signInToken, so it has to run before the activity is built. Tabs,
 * dialog buttons and permission answers go through tab, press and deny, which idle the main looper
 * so that posted work has run before the next assertion.
 */
package com.beldelio.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beldelio.R;
import com.beldelio.ServerTestCase;
import com.beldelio.UMApp;
import com.beldelio.gcm.RegistrationIntentService;
import com.beldelio.model.Category;
import com.beldelio.model.Department;
import com.beldelio.model.IssueStatus;
import com.beldelio.model.Zone;
import com.beldelio.utils.Prefs;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 3, 8, 9, 10 and 11: Home's menu grid, upgrade dialog and static data, its tabs and a section. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends ServerTestCase {

    @Test
    public void menuGridFromTheServerOpensASection() {
        // Two more menus are cloned from the third seeded one and renamed, which gives five
        // entries, so the grid needs a second row. deepCopy keeps the seed's own third menu from
        // being renamed.
        JsonArray menus = server.state.seed.getAsJsonArray("access_menu_list");
        for (String name : new String[]{"Mining Rules", "Royalty Rates"}) {
            JsonObject menu = menus.get(2).getAsJsonObject().deepCopy();
            menu.addProperty("nav_name", name);
            menus.add(menu);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Building Home is enough to start RegistrationIntentService, which is the first service
        // the shadow records.
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
        GridView grid = home.findViewById(R.id.gvHomeMenu);
        // The menu list arrives from the server in the background, so the adapter stays empty
        // until waitFor sees a count.
        waitFor(() -> grid.getAdapter().getCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each title is read from a fresh row that the adapter builds, not from a laid-out
            // child, so rows below the first screen are covered too.
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tvMenuTitle)).getText().toString());
        }
        assertEquals(List.of("Report Illegal Mining", "Verify Pass", "Stockiest Near By", "Mining Rules", "Royalty Rates"), names);
        // Every menu is laid out in the grid: its second row too.
        shadowOf(getMainLooper()).idle();
        // Five children, with the fifth's bottom inside the grid's height, show that the grid is
        // measured to hold both rows instead of being clipped after the first.
        assertEquals(5, grid.getChildCount());
        assertTrue(grid.getChildAt(4).getBottom() <= grid.getHeight());

        // Item 0, Report Illegal Mining, starts the section screen, and that same intent is then
        // used to build ChildMenuListActivity.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent section = shadowOf(home).getNextStartedActivity();
        ChildMenuListActivity child = Robolectric.buildActivity(ChildMenuListActivity.class, section).setup().get();
        assertEquals("Report Illegal Mining", ((TextView) child.findViewById(R.id.tvActionBarTitle)).getText().toString());
        ExpandableListView list = child.findViewById(R.id.elvChildMenu);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // Fine location is granted before group 1 is clicked, and the click then opens
        // IssueListActivity with the title All Complaint List.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        list.performItemClick(list.getExpandableListAdapter().getGroupView(1, false, null, list), 1, 0);
        Intent issues = shadowOf(child).getNextStartedActivity();
        assertEquals(IssueListActivity.class.getName(), issues.getComponent().getClassName());
        assertEquals("All Complaint List", issues.getStringExtra("title"));
    }

    @Test
    public void theMenuGridMadeAgainShowsEachMenuOnce() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Three is the seed's own menu count.
        waitFor(() -> ((GridView) home.findViewById(R.id.gvHomeMenu)).getAdapter().getCount() == 3);
        // The fragment's view is made again, as on a return from the back stack.
        Fragment menus = home.getSupportFragmentManager().findFragmentByTag("Menu List Fragment");
        // commitNow runs the detach and the attach at once, so the fragment's view is destroyed
        // and made again within the test. The count must stay three rather than grow by a second
        // copy of the menus.
        home.getSupportFragmentManager().beginTransaction().detach(menus).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(menus).commitNow();
        assertEquals(3, ((GridView) home.findViewById(R.id.gvHomeMenu)).getAdapter().getCount());
    }

    @Test
    public void aMenuListEmptiedOnTheServerEmptiesTheGrid() {
        // The controller is kept so the same activity can be paused and resumed, and the resume is
        // what makes Home fetch the menus again.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        GridView grid = controller.get().findViewById(R.id.gvHomeMenu);
        waitFor(() -> grid.getChildCount() == 3);
        // JsonObject.add replaces the existing access_menu_list member, so the server now returns
        // no menus.
        server.state.seed.add("access_menu_list", new JsonArray());
        controller.pause().resume();
        // Prefs is emptied by the background load first, and idling then runs the grid update that
        // leaves zero children.
        waitFor(() -> prefs().getMenuList().isEmpty());
        shadowOf(getMainLooper()).idle();
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void aHigherVersionOnTheServerShowsTheUpgradeDialog() {
        // Raising latest_version in the seed's upgrade entry is what makes the server's version
        // higher than the app's.
        server.state.seed.getAsJsonObject("upgrade").getAsJsonObject("upgrade_300").addProperty("latest_version", 2);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> lastAlert() != null && lastAlert().isShowing());
        assertEquals("A new version of the app is available with faster reporting.", message(lastAlert()));
        press(DialogInterface.BUTTON_POSITIVE);
        // The positive button opens the store page for the app's package through a market: URI.
        assertEquals("market://details?id=com.beldelio", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void higherServerCountersRefreshTheStaticDataTables() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The wait is on the status table alone, and the other tables are then expected to be
        // filled too. The zone counter stored in Prefs is expected to be 1.
        waitFor(() -> count(IssueStatus.class) == 5);
        assertEquals(3, count(Category.class));
        assertEquals(3, count(Zone.class));
        assertEquals(3, count(Department.class));
        assertEquals(1, prefs().getZoneUpgradeCount());
    }

    @Test
    public void notificationsAreListedOpenedAndDeleted() {
        // The returned user id becomes each feed's user_id, so both notices belong to the
        // signed-in user.
        String userId = signIn();
        // f1 is an issue_status notice whose parent is issue 7. f2 is a general notice with an
        // empty parent id.
        server.state.newsfeeds.add(feed("f1", userId, "issue_status", "7", "Complaint 7 is now In Progress"));
        server.state.newsfeeds.add(feed("f2", userId, "general", "", "Awareness camp at Bareja on Monday"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView badge = home.findViewById(R.id.tvNotificationCount);
        // The badge is shown once the unread count arrives, and both notices start with is_read
        // false, so it reads 2.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());

        tab(home, R.id.tvNotifications);
        ListView list = home.findViewById(R.id.lvNotification);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Row 1 is f1, because the list shows f2 first. Tapping its swipe view opens
        // IssueDetailActivity with issue id 7.
        list.getAdapter().getView(1, null, list).findViewById(R.id.swipe).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(IssueDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7", detail.getStringExtra("extra.issue.id"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.swipe).performClick();
        // Tapping the general notice marks it read on the server. Index 1 of newsfeeds is f2, the
        // second one added.
        waitFor(() -> server.state.newsfeeds.get(1).get("is_read").getAsBoolean());
        // A simulated second lets the delayed UI work that follows the tap finish before the
        // delete starts.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Row 0 is still f2. Its delete button asks for confirmation, and the wait after press
        // covers the delay before the request goes out.
        list.getAdapter().getView(0, null, list).findViewById(R.id.imgDelete).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> server.state.newsfeeds.size() == 1);
        // Only f1 is left, both on the server and in the adapter.
        assertEquals("f1", server.state.newsfeeds.get(0).get("_id").getAsString());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void notificationPagesLoadingTogetherEachAddTheirOwn() {
        String userId = signIn();
        // Twenty-five notices make three pages of ten, ten and five, which is why pagesCount is
        // expected to be 3 once the first ten rows are in.
        for (int i = 1; i <= 25; i++) {
            server.state.newsfeeds.add(feed("n" + i, userId, "general", "", "Notice " + i));
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tab(home, R.id.tvNotifications);
        ListView list = home.findViewById(R.id.lvNotification);
        waitFor(() -> list.getAdapter().getCount() == 10 && prefs().getPagesCount() == 3);

        // The last row filled twice, as a scroll at the bottom does: pages 2 and 3 load together.
        List<Runnable> loads = new ArrayList<>();
        // AsyncTask work is diverted into the list instead of being run, so both page loads stay
        // pending. Passing null afterwards puts the normal executor back.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        // Building row 9, the last row of the first page, twice acts like reaching the bottom
        // twice. The two queued tasks show that the second request is not dropped while the first
        // is pending.
        list.getAdapter().getView(9, null, list);
        list.getAdapter().getView(9, null, list);
        ShadowPausedAsyncTask.overrideExecutor(null);
        assertEquals(2, loads.size());
        // The tasks run one by one, each followed by an idle that delivers its rows. Page 2 brings
        // the count to 20, then page 3's five bring it to 25, so each load fetched its own page.
        loads.get(0).run();
        shadowOf(getMainLooper()).idle();
        assertEquals(20, list.getAdapter().getCount());
        loads.get(1).run();
        shadowOf(getMainLooper()).idle();
        assertEquals(25, list.getAdapter().getCount());
    }

    @Test
    public void aNotificationDeleteThatCannotReachTheServerEndsQuietly() {
        String userId = signIn();
        server.state.newsfeeds.add(feed("f1", userId, "general", "", "Awareness camp at Bareja on Monday"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tab(home, R.id.tvNotifications);
        ListView list = home.findViewById(R.id.lvNotification);
        waitFor(() -> list.getAdapter().getCount() == 1);

        // Tasks now run straight away on the calling thread, so the delete request is sent inside
        // offline, while the server cannot be reached. The finally block restores the executor
        // even if a step throws.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            offline(() -> {
                list.getAdapter().getView(0, null, list).findViewById(R.id.imgDelete).performClick();
                press(DialogInterface.BUTTON_POSITIVE);
                // The 600 ms cover the row's slide-out that comes before the request.
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
            });
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // The row is gone from the adapter, while the server still holds the notice.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(1, server.state.newsfeeds.size());
    }

    @Test
    public void profileTabShowsTheUserAndEditsIt() {
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tab(home, R.id.tvProfile);
        TextView name = home.findViewById(R.id.tvUserName);
        // The name comes from the first and last names that signIn stored in Prefs.
        assertEquals("Asha Patel", name.getText().toString());

        home.findViewById(R.id.btnEditProfile).performClick();
        Intent toEdit = shadowOf(home).getNextStartedActivity();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, toEdit).setup().get();
        // The camera and image permissions are granted before the avatar is tapped, so choosing
        // the camera goes straight to a capture activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        edit.findViewById(R.id.ivUserAvtar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rbCamera).performClick();
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The capture result returns a 40 by 40 bitmap in the data extra, as a camera thumbnail
        // does.
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        ((EditText) edit.findViewById(R.id.edFirstName)).setText("Asha Ben");
        edit.findViewById(R.id.btnUpdate).performClick();
        waitFor(() -> lastAlert() != null && lastAlert().isShowing());
        assertEquals("Your profile has been updated.", message(lastAlert()));
        // After the update, the server holds the new first name and Prefs points the avatar at a
        // file under files/avatar_.
        assertEquals("Asha Ben", server.state.users.get(0).get("first_name").getAsString());
        assertTrue(prefs().getUserAvatar().contains("files/avatar_"));
        // Home's profile tab shows the new first name joined with the unchanged last name.
        assertEquals("Asha Ben Patel", name.getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);

        // Opened again, the number changes with no new photo: verified, it shows in the profile.
        EditProfileActivity again = Robolectric.buildActivity(EditProfileActivity.class, toEdit).setup().get();
        ((EditText) again.findViewById(R.id.edMobileNumber)).setText("9000000001");
        again.findViewById(R.id.btnUpdate).performClick();
        waitFor(() -> lastAlert() != null && lastAlert().isShowing());
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming the changed number leads to CodeVerificationActivity, and the number waits in
        // Prefs as the user's new mobile number.
        Intent toVerify = shadowOf(again).getNextStartedActivity();
        assertEquals(CodeVerificationActivity.class.getName(), toVerify.getComponent().getClassName());
        assertEquals("9000000001", prefs().getUserNewMobileNumber());
        CodeVerificationActivity verification = Robolectric.buildActivity(CodeVerificationActivity.class, toVerify).setup().get();
        ((EditText) verification.findViewById(R.id.edVerificationCode)).setText(server.state.smsCode("9000000001"));
        verification.findViewById(R.id.btnVerifyCode).performClick();
        waitFor(() -> lastAlert() != null && lastAlert().isShowing());
        press(DialogInterface.BUTTON_POSITIVE);
        // The verification screen's result is handed back to the edit screen. After an idle,
        // Home's profile shows the new number.
        shadowOf(again).receiveResult(toVerify, Activity.RESULT_OK, shadowOf(verification).getResultIntent());
        shadowOf(getMainLooper()).idle();
        assertEquals("9000000001", ((TextView) home.findViewById(R.id.tvMobileNumber)).getText().toString());
    }

    @Test
    public void aDeniedImagesPermissionForAReportIsToldOf() {
        signIn();
        // Location is granted and switched on, so the new-complaint flow gets as far as asking for
        // the images permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The handler is called directly, and the view argument is null.
        home.onCreateNewComplainClick(null);
        deny(home, Manifest.permission.READ_MEDIA_IMAGES);
        // The denial is answered with the no-storage-permission message in an alert.
        assertEquals(home.getString(R.string.msg_dialog_no_storage_permission), message(lastAlert()));
    }

    @Test
    public void aDeniedCameraLeavesTheGalleryOpen() {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        edit.findViewById(R.id.ivUserAvtar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rbCamera).performClick();
        // Choosing the camera asks only for the camera permission, and that is denied.
        deny(edit, Manifest.permission.CAMERA);
        assertEquals(edit.getString(R.string.msg_dialog_no_camera_permission), message(lastAlert()));
        press(DialogInterface.BUTTON_POSITIVE);
        // The alert's positive button starts the settings screen for a result, and that result
        // comes back cancelled.
        Intent settings = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(settings, Activity.RESULT_CANCELED, null);

        edit.findViewById(R.id.ivUserAvtar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rbGallery).performClick();
        Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        // Picking the gallery afterwards still starts an ACTION_PICK activity, so the earlier
        // camera denial does not block it.
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
    }

    @Test
    public void aSocialUserWithNoGenderIsNotMadeFemale() {
        signIn();
        server.state.users.get(0).addProperty("gender", "");
        // Prefs and the server both hold an empty gender, and the user is marked as signed in
        // through a social account.
        prefs().setUserGender("");
        prefs().setSocialLogged(true);
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.edFirstName)).setText("Asha Ben");
        edit.findViewById(R.id.btnUpdate).performClick();
        waitFor(() -> lastAlert() != null && lastAlert().isShowing());
        assertEquals("Your profile has been updated.", message(lastAlert()));
        // The updated user's gender stays empty on the server instead of being given a value.
        assertEquals("", server.state.users.get(0).get("gender").getAsString());
    }

    @Test
    public void otherTabLogsOut() {
        String token = signInToken();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A non-null menu list in Prefs means the menus have loaded, and the Other tab's rows come
        // from them.
        waitFor(() -> prefs().getMenuList() != null);
        tab(home, R.id.tvOther);
        ListView list = home.findViewById(R.id.lvMenu);
        // The log-out row is the list's last row.
        int last = list.getAdapter().getCount() - 1;
        assertEquals(home.getString(R.string.log_out), label(list, last));
        list.performItemClick(list.getAdapter().getView(last, null, list), last, 0);
        waitFor(() -> !prefs().isLogged());
        // Logging out removes the session from the server, and the last row turns into the log-in
        // row.
        assertFalse(server.state.sessions.containsKey(token));
        assertEquals(home.getString(R.string.log_in), label(list, list.getAdapter().getCount() - 1));
    }

    @Test
    public void aSignInAfterTheOtherTabWasLeftOpensTheProfile() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> prefs().getMenuList() != null);
        tab(home, R.id.tvOther);
        // The tabs are switched while no one is signed in. Opening Profile then shows an alert,
        // whose positive button starts the sign-in screen for a result.
        tab(home, R.id.tvHome);
        tab(home, R.id.tvProfile);
        lastAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult toSignIn = shadowOf(home).getNextStartedActivityForResult();
        // Prefs and the server session are written while the sign-in screen is open, as if the
        // user had signed in there.
        signIn();
        shadowOf(home).receiveResult(toSignIn.intent, Activity.RESULT_OK, new Intent());
        shadowOf(getMainLooper()).idle();
        // The RESULT_OK reply makes Home show the profile with the signed-in user's name.
        assertEquals("Asha Patel", text(home, R.id.tvUserName));
    }

    @Test
    public void anOtherMenuWithNoChildrenLeavesTheLogInRow() {
        // The children of the other_menu entry are removed on the server.
        server.state.seed.getAsJsonArray("access_menu_list").forEach(menu -> {
            if (menu.getAsJsonObject().get("name").getAsString().equals("other_menu")) {
                menu.getAsJsonObject().remove("child_menu");
            }
        });
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> prefs().getMenuList() != null);
        tab(home, R.id.tvOther);
        ListView list = home.findViewById(R.id.lvMenu);
        // With no children, the Other tab holds only the log-in row.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(home.getString(R.string.log_in), label(list, 0));
    }

    @Test
    public void anExpiredSessionForcesTheLogOut() {
        signIn();
        // Prefs still says signed in, but the server no longer knows the token.
        server.state.sessions.clear();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home ends itself once the server rejects the session. It clears the signed-in flag and
        // starts StartActivity.
        waitFor(home::isFinishing);
        assertFalse(prefs().isLogged());
        assertEquals(StartActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private static String signIn() {
        signInToken();
        // The id of the first user, the one signInToken signed in.
        return server.state.users.get(0).get("_id").getAsString();
    }

    /** Signs the seed's user in as the sign-in screen leaves it: a session and the user in Prefs. */
    private static String signInToken() {
        JsonObject user = server.state.users.get(0);
        // The token maps to the seed's first user object, so the server resolves requests to that
        // user.
        server.state.sessions.put("token-1", user);
        Prefs prefs = prefs();
        prefs.setLogged(true);
        prefs.setSessionId("token-1");
        prefs.setUserFirstname(user.get("first_name").getAsString());
        prefs.setUserLastname(user.get("last_name").getAsString());
        prefs.setUserEmail(user.get("email").getAsString());
        prefs.setUserGender(user.get("gender").getAsString());
        prefs.setUserMobileNumber(user.get("mobile_number").getAsString());
        prefs.setUserMobileNumberVerified(true);
        prefs.setUserAvatar(user.getAsJsonObject("avatar_url").get("original").getAsString());
        return "token-1";
    }

    private static JsonObject feed(String id, String userId, String type, String issueId, String content) {
        // The values are joined into the JSON text without escaping, so they must not contain
        // double quotes or backslashes. Each notice starts unread and has the same created_at.
        return JsonParser.parseString("{\"_id\":\"" + id + "\",\"user_id\":\"" + userId + "\",\"activity_type\":\"" + type
                + "\",\"user_info\":{\"user_role\":2},\"is_read\":false,\"parent_id\":\"" + issueId + "\",\"parent_type\":\"issue\","
                + "\"created_at\":1700000000,\"data\":{\"title\":\"" + content + "\",\"content\":\"" + content
                + "\",\"is_notification\":true}}").getAsJsonObject();
    }

    private static void tab(HomeActivity home, int labelId) {
        ((View) home.findViewById(labelId).getParent()).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String label(ListView list, int position) {
        // Each label is read from a fresh row view built by the adapter.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tvTopicName)).getText().toString();
    }

    private static long count(Class<?> table) {
        try {
            // The checked SQLException is rethrown as an AssertionError, so count can be called
            // inside waitFor's lambdas.
            return UMApp.getApp().getDbHelper().getAll(table).size();
        } catch (java.sql.SQLException e) {
            throw new AssertionError(e);
        }
    }

    private static Prefs prefs() {
        // The app's own Prefs instance, the same one the screens read.
        return UMApp.getApp().getPrefs();
    }

    /** The user denies the one permission that the screen asked for, as the system's dialog answers. */
    static void deny(Activity activity, String permission) {
        // The permission request appears as an activity started for a result. Its names extra must
        // list exactly the one permission.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertArrayEquals(new String[]{permission}, names);
        // The reply carries the same names with PERMISSION_DENIED, in the extras that the
        // platform's request-permissions result uses. The idle then runs the activity's permission
        // callback.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        shadowOf(getMainLooper()).idle();
    }

    private static void press(int button) {
        // The button belongs to the most recent alert, and the idle lets its click handler's
        // posted work run.
        lastAlert().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }
}
