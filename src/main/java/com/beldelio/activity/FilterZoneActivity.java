/*
 * Shows every zone from the database in an expandable list driven by ZoneAdapter, each group
 * opened to show its wards. Applying writes every zone and ward back through the database helper.
 * It then returns the adapter's summary string as zone_selection to the screen that started it. An
 * empty summary keeps the screen open and shows an alert.
 */
package com.beldelio.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.adapter.ZoneAdapter;
import com.beldelio.model.Ward;
import com.beldelio.model.Zone;
import com.beldelio.utils.LogTag;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class FilterZoneActivity extends AppCompatActivity {

    private ExpandableListView elvZone;
    private ZoneAdapter mZoneAdapter;
    private TextView tvActionBarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_zone);
        initControls();
    }

    void initControls() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_close_white);

        tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        elvZone = (ExpandableListView) findViewById(R.id.elvZone);

        onChangeLanguage();

        // A query failure is only printed, and the list is left without an adapter.
        try {
            initList();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    void onChangeLanguage() {
        Typeface fontNormal = UMApp.getApp().getTypeface(3);
        //Text Views
        tvActionBarTitle.setTypeface(fontNormal);
        tvActionBarTitle.setText(getString(R.string.title_activity_filter_zone));
    }

    /**
     * Map keys are group positions as strings. Key "i" holds the wards whose parent_id equals the
     * id of the zone at index i-1, and "0" maps to null for group 0, which onApplyFilterClick
     * skips. Unlike categories, no version filter applies here.
     */
    private void initList() throws SQLException {

        HashMap<String, List<Ward>> mapWards = new HashMap<>();
        final List<Zone> listZones = UMApp.getApp().getDbHelper().getAll(Zone.class);
        for (int i = 1; i < listZones.size() + 1; i++) {
            final List<Ward> listWards = UMApp.getApp().getDbHelper().getDao(Ward.class).queryBuilder()
                    .where().eq("parent_id", listZones.get(i - 1).getZoneId())
                    .query();
            mapWards.put(i + "", listWards);
        }

        mapWards.put(0 + "", null);

        mZoneAdapter = new ZoneAdapter(FilterZoneActivity.this, listZones, mapWards);
        elvZone.setAdapter(mZoneAdapter);

        // Opens groups 0 to size-1 so that the list starts expanded.
        for (int i = 0; i < listZones.size(); i++) {
            elvZone.expandGroup(i);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            this.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void onApplyFilterClick(View view) {

        // An empty adapter summary means nothing is selected, and the alert below keeps the user
        // here.
        if (!TextUtils.isEmpty(mZoneAdapter.getString())) {

            // Saves each zone and its wards as the adapter holds them. Any SQLException is logged
            // and rethrown as RuntimeException, so no result is set.
            for (int i = 1; i < mZoneAdapter.getGroupCount(); i++) {// skip dummy zone
                try {
                    UMApp.getApp().getDbHelper().createOrUpdate(mZoneAdapter.getGroup(i));
                    for (int j = 0; j < mZoneAdapter.getChildrenCount(i); j++) {
                        UMApp.getApp().getDbHelper().createOrUpdate(mZoneAdapter.getChild(i, j));
                    }
                } catch (SQLException e) {
                    LogTag.e(e.getMessage());
                    throw new RuntimeException(e);
                }
            }

            Intent intent = new Intent();
            // FilterActivity shows this string as it is and then calls loadZones and loadWards.
            intent.putExtra("zone_selection", mZoneAdapter.getString());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The dialog cannot be cancelled, so only the OK button closes it, and the activity
            // stays open.
            builder.setCancelable(false);
            builder.setMessage(getString(R.string.alert_select_zone))
                    .setPositiveButton(getString(R.string.ok), null);
            builder.create().show();
        }

    }
}
