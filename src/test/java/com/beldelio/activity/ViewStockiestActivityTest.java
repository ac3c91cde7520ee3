/*
 * Robolectric tests for ViewStockiestActivity, which shows stockiests fetched from the test server
 * both as a list and as markers on a map tab. Most tests open the activity with the same intent
 * HomeActivity uses, then wait until the list adapter holds the two seeded stockiests. From there
 * they follow a row to StockiestDetailsActivity, its boundary map and the colour legend. Other
 * tests empty server.state.seed before opening, switch the list fragment into selection mode
 * between create and start, or hold back AsyncTask work so that leases reach the map fragment
 * before its map is ready.
 */
package com.beldelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beldelio.R;
import com.beldelio.ServerTestCase;
import com.beldelio.adapter.ViewLeaseAdapter;
import com.beldelio.fragment.StockiestMapFragment;
import com.beldelio.fragment.ViewStockiestFragment;
import com.beldelio.network.result.InnerLease;
import com.beldelio.network.result.LeaseResult;
import com.beldelio.utils.JsonParser;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewStockiestActivityTest extends ServerTestCase {

    /** As HomeActivity opens it for the "StockiestNearBy" menu. */
    private static ViewStockiestActivity openStockiests() {
        // setup takes the activity through create, start, resume and visible, so the list
        // fragment's search has already started.
        return Robolectric.buildActivity(ViewStockiestActivity.class, stockiests()).setup().get();
    }

    private static Intent stockiests() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewStockiestActivity.class);
        intent.putExtra("title", "Stockiest Near By");
        intent.putExtra("searchType", "Stockiest");
        return intent;
    }

    @Test
    public void listsStockiestsAndDrawsTheBoundaryOfOne() throws Exception {
        ViewStockiestActivity activity = openStockiests();
        final ListView lvLease = activity.findViewById(R.id.lvLease);
        // The seed holds two stockiests, so a count of 2 shows the server's reply has reached the
        // adapter.
        waitFor(() -> lvLease.getAdapter() != null && lvLease.getAdapter().getCount() == 2);
        View row = lvLease.getAdapter().getView(0, null, lvLease);
        assertEquals("Stockiest #: STK-101", ((TextView) row.findViewById(R.id.tvLeaseNumber)).getText().toString());

        // The map tab puts one marker per stockiest.
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // Tab index 1 is the map tab; the markers sit on the child map fragment inside the map
        // host fragment.
        tabs.getTabAt(1).select();
        Fragment mapHost = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentMap);
        assertEquals(2, map(mapHost.getChildFragmentManager().findFragmentById(R.id.landListMap)).getMarkers().size());

        // A row click starts StockiestDetailsActivity with a plain start, carrying the row's
        // stockiest.
        lvLease.performItemClick(row, 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        StockiestDetailsActivity detailsActivity = Robolectric.buildActivity(StockiestDetailsActivity.class, details).setup().get();
        assertEquals("Shree Sand Stock Yard", ((TextView) detailsActivity.findViewById(R.id.tvName)).getText().toString());

        detailsActivity.findViewById(R.id.btnBoundary).performClick();
        Intent boundary = shadowOf(detailsActivity).getNextStartedActivity();
        // Location permission is granted before the boundary screen is built, so it runs as if the
        // user had already allowed access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShowMapLocActivity mapActivity = Robolectric.buildActivity(ShowMapLocActivity.class, boundary).setup().visible().get();
        // Idling lets the map's posted callbacks run, which draw the boundary before the polygons
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        GoogleMap boundaryMap = map(mapActivity.getSupportFragmentManager().findFragmentById(R.id.map));
        assertEquals(1, boundaryMap.getPolygons().size());
        Polygon polygon = boundaryMap.getPolygons().get(0);
        // The seeded boundary has four points, drawn in the lease_line_pit colour.
        assertEquals(4, polygon.getPoints().size());
        assertEquals(mapActivity.getResources().getColor(R.color.lease_line_pit), polygon.getStrokeColor());

        // The legend names the stockiest's areas, the first in the boundary's colour.
        mapActivity.onColorInformationClicked(null);
        Dialog legend = ShadowDialog.getLatestDialog();
        ViewGroup rows = legend.findViewById(R.id.llColorsInformation);
        // The legend has one row for each of the stockiest's two areas.
        assertEquals(2, rows.getChildCount());
        assertEquals("Stock Yard Area Boundary", ((TextView) rows.getChildAt(0).findViewById(R.id.tvColorFor)).getText().toString());
    }

    @Test
    public void aNewListOfAnotherLengthIsCountedWhole() throws Exception {
        ListView lvLease = openStockiests().findViewById(R.id.lvLease);
        waitFor(() -> lvLease.getAdapter() != null && lvLease.getAdapter().getCount() == 2);
        ViewLeaseAdapter adapter = (ViewLeaseAdapter) lvLease.getAdapter();
        // Swapping in a one-item list after two were shown checks that the count follows the new
        // list, going from 2 to 1.
        adapter.setIssues(new ArrayList<>(Collections.singletonList(adapter.getItem(1))));
        adapter.notifyDataSetChanged();
        assertEquals(1, lvLease.getAdapter().getCount());
    }

    @Test
    public void aTapInSelectionModeSelectsThatRow() {
        // Only create runs here, so the list fragment exists but has not loaded yet; setting type
        // getLease before start makes a row tap select that row.
        ActivityController<ViewStockiestActivity> controller = Robolectric.buildActivity(ViewStockiestActivity.class, stockiests()).create();
        ((ViewStockiestFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fragmentList)).setType("getLease");
        ViewStockiestActivity activity = controller.start().resume().visible().get();
        final ListView lvLease = activity.findViewById(R.id.lvLease);
        waitFor(() -> lvLease.getAdapter() != null && lvLease.getAdapter().getCount() == 2);
        // Row 1 is tapped, so only item 1 may end up selected while item 0 stays unselected.
        lvLease.performItemClick(lvLease.getAdapter().getView(1, null, lvLease), 1, 0);
        assertTrue(((InnerLease) lvLease.getAdapter().getItem(1)).isSelected());
        assertFalse(((InnerLease) lvLease.getAdapter().getItem(0)).isSelected());
    }

    @Test
    public void leasesGivenBeforeTheMapIsReadyAreDrawnWhenItIs() {
        List<Runnable> searches = new ArrayList<>();
        // While create runs, AsyncTask work is only collected in searches and never run, so the
        // fragment's own search cannot fill the map first; the override is removed right after
        // create.
        ShadowPausedAsyncTask.overrideExecutor(searches::add);
        ActivityController<ViewStockiestActivity> controller = Robolectric.buildActivity(ViewStockiestActivity.class, stockiests()).create();
        ShadowPausedAsyncTask.overrideExecutor(null);
        Fragment mapHost = controller.get().getSupportFragmentManager().findFragmentById(R.id.fragmentMap);
        ((StockiestMapFragment) mapHost).setLeaseList(JsonParser.unmarshall("{\"success\":true,\"leases\":"
                + server.state.seed.get("leases") + "}", LeaseResult.class).getLeases());
        controller.start().resume().visible();
        // Once the activity is visible and the map is ready, the leases given earlier show up as
        // two markers.
        assertEquals(2, map(mapHost.getChildFragmentManager().findFragmentById(R.id.landListMap)).getMarkers().size());
    }

    @Test
    public void showsTheEmptyViewWhenNoStockiestIsFound() throws Exception {
        // Replacing the seeded leases with an empty array makes the server answer with no
        // stockiests.
        server.state.seed.add("leases", new JsonArray());
        ViewStockiestActivity activity = openStockiests();
        final View empty = activity.findViewById(R.id.lNoIssues);
        // The empty-state view becomes visible only after the empty reply arrives.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) activity.findViewById(R.id.lvLease)).getCount());
        // An empty result shows no dialog, only the empty view.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
