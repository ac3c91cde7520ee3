/*
 * Drives the feedback screen and the two expandable pickers under Robolectric against the test
 * server. Before each test it signs in and loads category and department data with the real tasks.
 * The feedback tests pick a sub-department, submit, wait for the server to record the entry and
 * check its JSON fields. The category test checks the extras the picker returns.
 */
package com.beldelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.beldelio.R;
import com.beldelio.ServerTestCase;
import com.beldelio.network.task.LocalUpdateTask;
import com.beldelio.network.task.LoginTask;
import com.beldelio.network.task.NetworkTask;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** Job 22 (feedback to a department) and the category picker of job 12. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAndCategoryTest extends ServerTestCase {

    /** Signs in and refreshes the static data, as Home does before these screens open. */
    @Before
    public void signInAndLoadData() throws Exception {
        // A null listener is enough, because run waits on the task's status rather than a
        // callback.
        LoginTask login = new LoginTask(RuntimeEnvironment.getApplication(), null, "", false);
        login.setEmail("citizen@example.org");
        login.setPassword("citizen123");
        run(login);
        // The two request types come from string resources, asking for the category and department
        // data the pickers list.
        LocalUpdateTask update = new LocalUpdateTask(RuntimeEnvironment.getApplication(), "", false);
        update.setRequestParams(new ArrayList<>(Arrays.asList(
                RuntimeEnvironment.getApplication().getString(R.string.category_update_request_type),
                RuntimeEnvironment.getApplication().getString(R.string.department_update_request_type))));
        // run blocks until each task finishes, so the update starts only after the sign-in has
        // completed.
        run(update);
    }

    private static void run(NetworkTask task) throws InterruptedException {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // AsyncTask sets FINISHED on the main thread after its post-execute step, so waiting on it
        // also waits for the results the task stores.
        waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the message view of the latest dialog shown, whatever its type.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps the row at the flat position (groups expanded) and submits through the menu. */
    private static Intent pick(Activity picker, int listId, int position) {
        ExpandableListView list = picker.findViewById(listId);
        // getChildAt uses the index among visible rows. That equals the flat position only while
        // every row up to it is on screen and none has scrolled off.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        shadowOf(picker).clickMenuItem(R.id.action_submit);
        // Submitting through the menu has to finish the picker; its result intent is what the
        // caller receives.
        assertTrue(picker.isFinishing());
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void feedbackGoesToTheChosenDepartment() throws Exception {
        WriteFeedbackActivity activity = Robolectric.buildActivity(WriteFeedbackActivity.class).setup().get();
        // The email field is filled in from the signed-in account.
        assertEquals("citizen@example.org", text(activity, R.id.edEmail));

        activity.findViewById(R.id.llSelectDepartmentCon).performClick();
        // Handing this same intent back to receiveResult lets the screen match the reply to its
        // request.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        SelectDepartmentActivity picker = Robolectric.buildActivity(SelectDepartmentActivity.class, asked).setup().get();
        // Geology and Mining (0) with Flying squad (1) and Royalty section (2).
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, pick(picker, R.id.elvDepartment, 2));
        // The label joins the department and sub-department names with " - ".
        assertEquals("Geology and Mining - Royalty section", text(activity, R.id.tvDepartmentName));

        // The screen's own check: too short a feedback is not sent.
        activity.findViewById(R.id.btnWriteFeedback).performClick();
        assertEquals(activity.getString(R.string.alert_content_too_short), dialogMessage());
        // The screen's check stops the send before any request, so the server has stored nothing.
        assertTrue(server.state.feedbacks.isEmpty());

        ((EditText) activity.findViewById(R.id.edComment)).setText("Trucks leave the river bed at night.");
        activity.findViewById(R.id.btnWriteFeedback).performClick();
        // Both conditions are awaited: the server records the entry before its reply reaches the
        // app and the thank-you dialog appears.
        waitFor(() -> !server.state.feedbacks.isEmpty() && "Thank you for your feedback.".equals(dialogMessage()));
        JsonObject sent = server.state.feedbacks.get(0);
        assertEquals("Trucks leave the river bed at night.", sent.get("content").getAsString());
        // The seeded ids of the picked department and sub-department, 1 and 12; the phone number
        // comes from the signed-in account.
        assertEquals("1", sent.get("department_id").getAsString());
        assertEquals("12", sent.get("sub_department_id").getAsString());
        assertEquals("9876543210", sent.get("mobile_phone").getAsString());
    }

    @Test
    public void feedbackTakesAnAddressWithALongTopLevelDomain() throws Exception {
        WriteFeedbackActivity activity = Robolectric.buildActivity(WriteFeedbackActivity.class).setup().get();
        activity.findViewById(R.id.llSelectDepartmentCon).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivity();
        SelectDepartmentActivity picker = Robolectric.buildActivity(SelectDepartmentActivity.class, asked).setup().get();
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, pick(picker, R.id.elvDepartment, 2));
        ((EditText) activity.findViewById(R.id.edEmail)).setText("citizen@example.travel");
        ((EditText) activity.findViewById(R.id.edComment)).setText("Trucks leave the river bed at night.");
        activity.findViewById(R.id.btnWriteFeedback).performClick();
        waitFor(() -> !server.state.feedbacks.isEmpty());
        // The edited address, not the one filled in from the account, is what reaches the server.
        assertEquals("citizen@example.travel", server.state.feedbacks.get(0).get("email").getAsString());
    }

    @Test
    public void categoryPickedIsReturned() {
        // A plain intent with no extras, the same as a screen opening the picker for a first
        // choice.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCategoryActivity.class);
        SelectCategoryActivity picker = Robolectric.buildActivity(SelectCategoryActivity.class, intent).setup().get();
        // Illegal Mining (0) with its two (1, 2), then Illegal Transport (3) with Overloaded vehicle (5).
        Intent result = pick(picker, R.id.elvCategory, 5);
        // Flat row 5 is Overloaded vehicle, which the seed files under category 2 with
        // sub-category id 22; 0 is only the default when an extra is absent.
        assertEquals(2, result.getIntExtra("category_id", 0));
        assertEquals(22, result.getIntExtra("sub_category_id", 0));
        assertEquals("Illegal Transport", result.getStringExtra("category_name"));
        assertEquals("Overloaded vehicle", result.getStringExtra("sub_category_name"));
    }
}
