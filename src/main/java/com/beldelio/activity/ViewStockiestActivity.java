/*
 * Holds a list fragment and a map fragment from the layout and switches between them with two
 * tabs. The paging state lives in the shared preferences: onResetPager sets it back to page 1, and
 * onUpdateLease asks SearchLeaseTask for the last queried page. Each answer is merged into one
 * leaseList. That list goes to the list fragment after every answer, and to the map after each
 * success and on each switch to the map tab. A new request cancels the one before, so only one
 * runs at a time.
 */
package com.beldelio.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.fragment.StockiestMapFragment;
import com.beldelio.fragment.ViewStockiestFragment;
import com.beldelio.network.result.InnerLease;
import com.beldelio.network.result.LeaseResult;
import com.beldelio.network.task.NetworkTask;
import com.beldelio.network.task.SearchLeaseTask;
import com.beldelio.utils.AlertUtils;
import com.beldelio.utils.Prefs;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stockiests (or leases) of the given search type, as a paged list and on a map. Opened with the
 * extras "title" and "searchType".
 */
public class ViewStockiestActivity extends AppCompatActivity implements ViewStockiestFragment.onHandleListEvent {

    private String searchType;
    private ViewStockiestFragment listFragment;
    private StockiestMapFragment mapFragment;
    private SearchLeaseTask searchLeaseTask;
    /**
     * Page 1 clears this list and later pages append to it. Both fragments are handed this same
     * instance.
     */
    private List<InnerLease> leaseList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_stockiest);

        String title = getIntent().getStringExtra("title");
        searchType = getIntent().getStringExtra("searchType");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.tvActionBarTitle)).setText(title);

        listFragment = (ViewStockiestFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentList);
        mapFragment = (StockiestMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentMap);
        // Any searchType other than Stockiest, in any letter case and including null, sets both
        // fragments to non-stockiest.
        boolean isStockiest = "Stockiest".equalsIgnoreCase(searchType);
        listFragment.setIsStokiest(isStockiest);
        mapFragment.setIsStockiest(isStockiest);

        // The list shows first; the map gets the leases loaded so far each time its tab is chosen.
        final View listView = findViewById(R.id.fragmentList);
        final View mapView = findViewById(R.id.fragmentMap);
        mapView.setVisibility(View.GONE);
        ((TabLayout) findViewById(R.id.tabLayout)).addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 1 is the map, and every other tab shows the list.
                boolean showMap = tab.getPosition() == 1;
                listView.setVisibility(showMap ? View.GONE : View.VISIBLE);
                mapView.setVisibility(showMap ? View.VISIBLE : View.GONE);
                if (showMap)
                    mapFragment.setLeaseList(leaseList);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The page counters are reset before the first request, so it asks for page 1 and its
        // answer replaces the list.
        onResetPager();
        listFragment.setRefreshing();
        onUpdateLease();
    }

    @Override
    public void onResetPager() {
        Prefs prefs = UMApp.getApp().getPrefs();
        // Page 1 to query, no page received and no page count yet: this is the state before any
        // answer.
        prefs.setLastQueriedPage(1);
        prefs.setLastReceivedPage(0);
        prefs.setPagesCount(0);
    }

    @Override
    public void onResetFilter(View view) {
        onResetPager();
        onUpdateLease();
    }

    /**
     * Loads the last queried page: page 1 replaces the leases, later pages are appended.
     */
    @Override
    public void onUpdateLease() {
        if (searchLeaseTask != null)
            searchLeaseTask.cancel(true);
        searchLeaseTask = new SearchLeaseTask(this, new NetworkTask.NetworkTaskListener() {
            @Override
            public void OnTaskCompleted(boolean success, boolean cancelled) {
                if (cancelled)
                    return;
                // The result is read on failure too, for the server's error message. When the
                // result or its error is null, the unknown-error text shows instead.
                LeaseResult result = searchLeaseTask.getResult();
                if (success) {
                    // The page the task was given decides: page 1 replaces the list, and page 3
                    // adds to pages 1 and 2.
                    if (searchLeaseTask.getPage() == 1)
                        leaseList.clear();
                    if (result.getLeases() != null)
                        leaseList.addAll(result.getLeases());
                    mapFragment.setLeaseList(leaseList);
                } else {
                    AlertUtils.showAlert(result != null && result.getError() != null
                            ? result.getError().getMessage() : getString(R.string.error_unknown), ViewStockiestActivity.this);
                }
                // This runs after failures as well, so the list fragment always gets the leases
                // held so far.
                listFragment.setLeaseList(leaseList);
            }
        });
        searchLeaseTask.setPage(UMApp.getApp().getPrefs().getLastQueriedPage());
        searchLeaseTask.setType(searchType);
        searchLeaseTask.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
