/*
 * Opens the royalty-pass and delivery-challan detail screens with a code and checks what each
 * screen shows once its lookup against the pass-check services is done. Each test starts a screen
 * with the code in the "code" extra. It then waits until either the details block or the reason
 * text becomes visible, and only then reads the fields through the base class's text helper. One
 * test points the beldelio.server system property at a throwaway local server that answers 503
 * with non-XML bodies, and restores the property in a finally block. The last test registers a
 * scanner activity for the SCAN intent to check ScanActivity's round trip.
 */
package com.beldelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.beldelio.R;
import com.beldelio.ServerTestCase;
import com.google.zxing.integration.android.IntentIntegrator;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Jobs 20 and 21: a royalty pass or a delivery challan checked with the pass-check services. */
@RunWith(RobolectricTestRunner.class)
public class PassVerificationTest extends ServerTestCase {

    /**
     * setup() runs create, start, resume and visible, so the screen begins its lookup just as when
     * it is launched normally.
     */
    private static <T extends Activity> T open(Class<T> screen, String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("code", code);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void royaltyPassShowsItsDetails() throws Exception {
        RoyaltyPassDetailActivity activity = open(RoyaltyPassDetailActivity.class, "RP1001");
        // The visible details block marks the finished lookup. Reading fields before it appears
        // could return empty text.
        waitFor(() -> activity.findViewById(R.id.llCodeDetails).getVisibility() == View.VISIBLE);
        assertEquals("RP1001", text(activity, R.id.tvRoyalPassCodeText));
        assertEquals("Ahmedabad", text(activity, R.id.tvRoyalDistrict));
        assertEquals("Gandhinagar", text(activity, R.id.tvRoyalPurchaserDistrict));
        assertEquals("Mehsana", text(activity, R.id.tvRoyalWeighbridgeDistrict));
        assertEquals("Shree Sand Lease", text(activity, R.id.tvRoyalLeaseHolderName));
        assertEquals("9898012345", text(activity, R.id.tvRoyalDriverMobileNo));
        // A valid pass keeps the reason text hidden. The unknown-code test checks the reverse.
        assertEquals(View.GONE, activity.findViewById(R.id.tvCodeReasonText).getVisibility());
    }

    @Test
    public void challanShowsItsDetails() throws Exception {
        DelivaryChallanDetailActivity activity = open(DelivaryChallanDetailActivity.class, "DC2001");
        waitFor(() -> activity.findViewById(R.id.llCodeDetails).getVisibility() == View.VISIBLE);
        assertEquals("REG-3305", text(activity, R.id.tvStockistRegNo));
        assertEquals("Tapi Minerals Depot", text(activity, R.id.tvStockistHolder));
        // The screen shows vehicle type and number, and district and taluka, as single fields
        // joined with " / ".
        assertEquals("Truck / GJ05CD5678", text(activity, R.id.tvVehicalType));
        assertEquals("Gravel(B)", text(activity, R.id.tvMineralNameGrade));
        assertEquals("Surat / OLP-2", text(activity, R.id.tvDistrictTaluka));
    }

    @Test
    public void unknownCodeShowsTheServicesMessage() throws Exception {
        RoyaltyPassDetailActivity pass = open(RoyaltyPassDetailActivity.class, "RP9999");
        waitFor(() -> pass.findViewById(R.id.tvCodeReasonText).getVisibility() == View.VISIBLE);
        // The message that the services return for the code is shown as it is.
        assertEquals("Invalid royalty pass code: RP9999", text(pass, R.id.tvCodeReasonText));
        assertEquals(View.GONE, pass.findViewById(R.id.llCodeDetails).getVisibility());

        DelivaryChallanDetailActivity challan = open(DelivaryChallanDetailActivity.class, "DC9999");
        waitFor(() -> challan.findViewById(R.id.tvCodeReasonText).getVisibility() == View.VISIBLE);
        assertEquals("Invalid delivery challan code: DC9999", text(challan, R.id.tvCodeReasonText));
        // The challan screen still shows the requested code when the lookup fails.
        assertEquals("DC9999", text(challan, R.id.tvDeliveryChallanNo));
    }

    @Test
    public void aReplyThatIsNotXmlShowsAFailure() throws Exception {
        // The pass-check services answer an error page, or plain text, in place of their XML.
        String[] page = {""};
        // Port 0 lets the OS pick a free port, which getAddress reads back below.
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", exchange -> {
            // The one-element array lets this handler read the body that each loop pass sets. A
            // plain local would have to be effectively final.
            byte[] body = page[0].getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count of the UTF-8 body, not the string's character
            // count.
            exchange.sendResponseHeaders(503, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        down.start();
        // Saved so the finally block can restore it, because the test relies on the screens taking
        // their base URL from this property.
        String address = System.getProperty("beldelio.server");
        System.setProperty("beldelio.server", "http://127.0.0.1:" + down.getAddress().getPort() + "/");
        // Both non-XML replies must end in this generic text, never in the raw body.
        String unknown = RuntimeEnvironment.getApplication().getString(R.string.error_unknown);
        try {
            // One HTML error page and one plain-text body. Both codes are valid ones, so only the
            // form of the reply decides the failure.
            for (String each : new String[]{"<html><body><h1>503 Service Unavailable</h1><br></body></html>", "Service Unavailable"}) {
                page[0] = each;
                RoyaltyPassDetailActivity pass = open(RoyaltyPassDetailActivity.class, "RP1001");
                waitFor(() -> pass.findViewById(R.id.tvCodeReasonText).getVisibility() == View.VISIBLE);
                assertEquals(unknown, text(pass, R.id.tvCodeReasonText));
                assertEquals(View.GONE, pass.findViewById(R.id.llCodeDetails).getVisibility());

                DelivaryChallanDetailActivity challan = open(DelivaryChallanDetailActivity.class, "DC2001");
                waitFor(() -> challan.findViewById(R.id.tvCodeReasonText).getVisibility() == View.VISIBLE);
                assertEquals(unknown, text(challan, R.id.tvCodeReasonText));
                assertEquals(View.GONE, challan.findViewById(R.id.llCodeDetails).getVisibility());
            }
        } finally {
            // Restored even when an assertion fails, so later tests reach the usual services.
            System.setProperty("beldelio.server", address);
            // A delay of 0 closes the server at once, without waiting for open exchanges.
            down.stop(0);
        }
    }

    @Test
    public void scanReturnsTheScannersCode() {
        // A run answers for the Barcode Scanner app.
        ComponentName scanner = new ComponentName("com.google.zxing.client.android", "com.google.zxing.client.android.CaptureActivity");
        // Registering the zxing CaptureActivity with a SCAN filter in the DEFAULT category lets
        // IntentIntegrator's lookup find an app that handles the scan intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(scanner);
        IntentFilter filter = new IntentFilter("com.google.zxing.client.android.SCAN");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(scanner, filter);

        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // ScanActivity asks for the scan as soon as it is set up.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", asked.getAction());

        // Delivers what the scanner app returns: RESULT_OK with the code in SCAN_RESULT.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "RP1001"));
        // ScanActivity must finish once it has the code.
        assertTrue(activity.isFinishing());
        Intent returned = shadowOf(activity).getResultIntent();
        // Parsing with the same IntentIntegrator call that a caller uses checks both the result
        // code and the extras that ScanActivity hands back.
        assertEquals("RP1001", IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE,
                shadowOf(activity).getResultCode(), returned).getContents());
    }
}
