/*
 * Runs network tasks and direct calls through Transport and WebService against the server
 * ServerTestCase provides. Tasks report through a listener that fills outcome, and await pumps the
 * main looper until that report arrives. The checks then inspect the task result, the preferences,
 * or the tables the pickers query.
 */
package com.beldelio.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beldelio.R;
import com.beldelio.ServerTestCase;
import com.beldelio.UMApp;
import com.beldelio.db.DBHelper;
import com.beldelio.model.Category;
import com.beldelio.model.Department;
import com.beldelio.model.IssueStatus;
import com.beldelio.model.SubCategory;
import com.beldelio.model.SubDepartment;
import com.beldelio.model.Ward;
import com.beldelio.model.Zone;
import com.beldelio.network.task.LocalUpdateTask;
import com.beldelio.network.task.LoginTask;
import com.beldelio.network.task.NetworkTask;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Requests through Transport and WebService to the backend replacement, and back.
 */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest extends ServerTestCase {

    /**
     * The slots are completed, success and cancelled. JUnit makes a new instance for each test, so
     * all three start false.
     */
    private final boolean[] outcome = new boolean[3];

    @Test
    public void signInWithAWrongPasswordGetsError301AndStoresNothing() {
        UMApp app = UMApp.getApp();
        LoginTask task = new LoginTask(app, listener(), "", false);
        task.setEmail("citizen@example.org");
        task.setPassword("wrong");
        // The task runs off the test thread, so await must pump the looper before any results are
        // read.
        task.execute();
        await();

        // A completed task that did not succeed, with server error 301 and no signed-in flag
        // stored.
        assertFalse(outcome[1]);
        assertEquals(301, task.getResult().getError().getCode());
        assertFalse(app.getPrefs().isLogged());
    }

    @Test
    public void localUpdateFillsTheTablesThePickersRead() throws Exception {
        UMApp app = UMApp.getApp();
        LocalUpdateTask task = new LocalUpdateTask(app, "", false);
        task.setListener(listener());
        // The four request types come from string resources; a mutable list is passed.
        task.setRequestParams(new ArrayList<>(Arrays.asList(app.getString(R.string.category_update_request_type),
                app.getString(R.string.zone_update_request_type), app.getString(R.string.department_update_request_type),
                app.getString(R.string.issue_status_request_type))));
        task.execute();
        await();
        assertTrue(outcome[1]);

        // The queries of SelectCategoryActivity, FilterZoneActivity and SelectDepartmentActivity.
        DBHelper db = app.getDbHelper();
        // The app version bounds categories exactly as the picker does: min at or below it, max at
        // or above it, and the role string containing ",6,".
        int version = UMApp.getAppVersion(app);
        List<Category> categories = db.getDao(Category.class).queryBuilder().where().le("min_version_300", version)
                .and().ge("max_version_300", version).and().like("user_role_str", "%,6,%").query();
        assertEquals(3, categories.size());
        assertEquals(2, db.getDao(SubCategory.class).queryBuilder().where()
                .eq("parent_cat_id", categories.get(0).getCategoryId()).query().size());
        List<Zone> zones = db.getAll(Zone.class);
        assertEquals(3, zones.size());
        // The second zone must have two wards.
        assertEquals(2, db.getDao(Ward.class).queryBuilder().where().eq("parent_id", zones.get(1).getZoneId()).query().size());
        List<Department> departments = db.getAll(Department.class);
        assertEquals(3, departments.size());
        assertEquals(2, db.getDao(SubDepartment.class).queryBuilder().where()
                .eq("parent_id", departments.get(0).getDepartmentId()).query().size());
        // Issue statuses have no picker query here, so the whole table is counted.
        assertEquals(5, db.getAll(IssueStatus.class).size());
    }

    @Test
    public void anOutsideHostTheCodeNamesIsAskedOfTheServer() throws Exception {
        // Posts straight through Transport without a task, with MachineId given a null value.
        NetworkResult reply = new Transport(false).post(WebService.NCODE_URL_FOR_ROYALPASS,
                new BasicNameValuePair("RoyaltypassCode", "RP1001"), new BasicNameValuePair("MachineId", null));
        assertTrue(reply.isOk());
        assertTrue(reply.readStream().contains("Shree Sand Lease"));
    }

    @Test
    public void aVillageListThatCannotBeFetchedIsNoResult() {
        // Inside offline the fetch cannot succeed, and getVillageList must return null rather than
        // throw.
        offline(() -> assertNull(new WebService().getVillageList("1")));
    }

    private NetworkTask.NetworkTaskListener listener() {
        return new NetworkTask.NetworkTaskListener() {
            @Override
            public void OnTaskCompleted(boolean success, boolean cancelled) {
                outcome[0] = true;
                outcome[1] = success;
                outcome[2] = cancelled;
            }
        };
    }

    /**
     * The task runs on a real thread; its completion is posted to the paused main looper.
     */
    private void await() {
        // Gives the task twenty seconds to report.
        long deadline = System.currentTimeMillis() + 20000;
        while (!outcome[0] && System.currentTimeMillis() < deadline) {
            // Runs the completion callback the task posted to the paused main looper.
            shadowOf(Looper.getMainLooper()).idle();
            // Lets the task thread progress between polls.
            Thread.yield();
        }
        assertTrue("task did not complete", outcome[0]);
        // A cancelled task counts as a failure of every test that awaits it.
        assertFalse(outcome[2]);
    }
}
