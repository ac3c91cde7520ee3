/*
 * Tests use the system property beldelio.server to choose the server the app calls, since
 * EncryptDecryptUtils.decryptIt returns that property in place of the stored address. offline
 * swaps the property, stopServer clears it, and the remaining helpers read views, dialogs and maps
 * from Robolectric. waitFor idles the main looper, so a task's results posted there run while a
 * test waits.
 */
package com.beldelio;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.beldelio.server.TestServer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** What the tests against the backend replacement share: one server a class, back to the seed before each test. */
public abstract class ServerTestCase {

    protected static TestServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Clearing the property keeps later code from being pointed at this stopped server.
        System.clearProperty("beldelio.server");
    }

    @Before
    public void resetServer() {
        // Each test starts from the seeded state, so data written by one test, such as stored
        // feedbacks, cannot carry into the next.
        server.reset();
    }

    /** Lets the tasks' threads and the main looper run until done holds (10 s at most). */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // done is checked before any sleep, so if it already holds the method returns at once
            // without idling the looper.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Running the queued main-looper work is what delivers AsyncTask results under
            // Robolectric's paused looper.
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Runs the steps with the server out of reach, as when the connection drops. */
    protected static void offline(Runnable steps) {
        // Port 1 on the local host, so requests made inside steps fail to connect.
        System.setProperty("beldelio.server", "http://127.0.0.1:1/api/");
        try {
            steps.run();
        } finally {
            // Inside finally, so the server address comes back even when steps throws or an
            // assertion fails.
            System.setProperty("beldelio.server", server.address);
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static AlertDialog lastAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown or the latest one is not an AlertDialog.
        return dialog instanceof AlertDialog ? (AlertDialog) dialog : null;
    }

    protected static String message(AlertDialog dialog) {
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The map of the screen's fragment R.id.map. */
    protected static GoogleMap map(AppCompatActivity activity) {
        return map(activity.getSupportFragmentManager().findFragmentById(R.id.map));
    }

    protected static GoogleMap map(Fragment mapFragment) {
        // A one-element array lets the lambda store the map it is handed.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) mapFragment).getMapAsync(m -> map[0] = m);
        // Idling runs the queued map callback; if it has not run, null is returned.
        shadowOf(getMainLooper()).idle();
        return map[0];
    }
}
