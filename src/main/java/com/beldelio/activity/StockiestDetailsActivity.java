/*
 * Reads one InnerLease from the data extra, writes its fields into labelled text views and offers
 * a boundary map only when the lease has pillars. The boundary click wraps every pillar into a
 * single PinInformation named after the lease. It passes that to ShowMapLocActivity, with the
 * lease name as the title and the stockiest report type as fromActivity.
 */
package com.beldelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.beldelio.R;
import com.beldelio.network.result.InnerLease;
import com.beldelio.network.result.Pillar;
import com.beldelio.network.result.PinInformation;

import java.util.ArrayList;

/**
 * Details of the lease or stockiest given as "data", and its boundary on a map.
 */
public class StockiestDetailsActivity extends AppCompatActivity {

    public static final String EXTRA_ISSUE_POSITION = "issue_position";

    private InnerLease lease;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stockiest_details);

        // The lease is required, because every line below and onBoundaryClick read it.
        lease = getIntent().getParcelableExtra("data");
        String title = getIntent().getStringExtra("title");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.tvActionBarTitle)).setText(title != null ? title : "Detail");

        // The brackets that toString puts round a list's items are removed, so minerals Sand and
        // Stone print as Sand, Stone. A null value prints as Unknown.
        String minerals = lease.getMinerals() != null
                ? lease.getMinerals().toString().replace("[", "").replace("]", "") : "Unknown";
        setText(R.id.tvName, lease.getName());
        setText(R.id.tvLeaseNumber, "Stockiest #: " + lease.getNumber());
        setText(R.id.tvLesseName, "Stockiest Name: " + lease.getNameOfLessee());
        setText(R.id.tvRegistration, "Registration #: " + lease.getRegistrationNo() + ", " + lease.getRegistrationDate());
        setText(R.id.tvOrder, "Order #: " + lease.getStockiest_reg_order_no() + ", " + lease.getStockiest_reg_order_date());
        setText(R.id.tvMinerals, "Minerals: " + minerals);
        setText(R.id.tvArea, "Area: " + lease.getArea());
        // The address, village, ward and zone join into one line, with Tal. before the ward and
        // Dist. before the zone.
        setText(R.id.tvAddress, lease.getPostalAddress() + ", " + lease.getVillage() + ", Tal. " + lease.getWardName()
                + ", Dist. " + lease.getZoneName());
        setText(R.id.tvMobile, "Mobile: " + lease.getMobile_of_lesee());

        // A null or empty pillar list hides the button, so the map is offered only when there is a
        // boundary to draw.
        boolean hasBoundary = lease.getPillarlist() != null && lease.getPillarlist().size() > 0;
        findViewById(R.id.btnBoundary).setVisibility(hasBoundary ? View.VISIBLE : View.GONE);
    }

    /**
     * Each id passed here must be a TextView in this layout, since the view is cast before
     * setText.
     */
    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    /**
     * Opens the boundary map: the pillars as one stock yard area, with the stockiest legend.
     */
    public void onBoundaryClick(View view) {
        PinInformation boundary = new PinInformation();
        boundary.setFeature(lease.getName());
        // The pillars are copied into a new ArrayList, so the list given to the map is separate
        // from the lease's own list.
        boundary.setPins(new ArrayList<Pillar>(lease.getPillarlist()));
        ArrayList<PinInformation> pinInformation = new ArrayList<>();
        pinInformation.add(boundary);

        Intent intent = new Intent(this, ShowMapLocActivity.class);
        intent.putExtra("title", lease.getName());
        intent.putParcelableArrayListExtra("pin_information", pinInformation);
        intent.putExtra("fromActivity", getString(R.string.type_stockiest_report));
        startActivity(intent);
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
