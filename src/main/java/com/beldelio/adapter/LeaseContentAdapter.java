/*
 * Fills the info window of a map marker with the lease linked to that marker: its number, survey
 * number, lessee, district and taluka, and village. The number is labelled with the module name.
 * Tapping the info icon starts the details screen, passing the lease and its index. getInfoWindow
 * returns null, so the map keeps its default frame and calls getInfoContents for the inside.
 */
package com.beldelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.activity.StockiestDetailsActivity;
import com.beldelio.network.result.InnerLease;
import com.beldelio.view.TypefaceTextView;

import java.util.HashMap;

public class LeaseContentAdapter implements GoogleMap.InfoWindowAdapter {

    private LayoutInflater inflater;
    /**
     * This map is shared with the code that places the markers. Every marker that can open a
     * window must be a key in it, since the lookup result is used without a null check.
     */
    private HashMap<Marker, InnerLease> markerMap;

    private boolean isForSelection;

    /**
     * This only changes the label prefix: lease 12 reads "Stockiest #: 12" instead of "Lease #:
     * 12".
     */
    private boolean isStockiest;

    private String moduleName = "Lease";

    public LeaseContentAdapter(HashMap<Marker, InnerLease> markerMap, boolean isForSelection, boolean isStockiest) {
        this.markerMap = markerMap;
        this.isForSelection = isForSelection;
        this.isStockiest = isStockiest;

        if (isStockiest)
            moduleName = "Stockiest";

        // No Context is passed in, so the inflater comes from the application object.
        inflater = (LayoutInflater) UMApp.getApp()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getInfoContents(final Marker marker) {

        // A new view is inflated each time a window opens.
        final View view = inflater.inflate(R.layout.map_lease_popup, null);

        final InnerLease lease = markerMap.get(marker);


        final TypefaceTextView tvLeaseNumber = (TypefaceTextView) view.findViewById(R.id.tvLeaseNumber);
        final TypefaceTextView tvSurvey = (TypefaceTextView) view.findViewById(R.id.tvSurvey);
        final TypefaceTextView tvLesseName = (TypefaceTextView) view.findViewById(R.id.tvLesseName);
        final TypefaceTextView tvTalukaDist = (TypefaceTextView) view.findViewById(R.id.tvTalukaDist);
        final TypefaceTextView tvVillage = (TypefaceTextView) view.findViewById(R.id.tvVillage);

        final ImageView ivInfo = (ImageView) view.findViewById(R.id.ivInfo);

        tvLeaseNumber.setText(moduleName + " #: " + lease.getNumber());
        tvSurvey.setText("Survey #: " + lease.getSurveyNumber());
        tvLesseName.setText("Lessee: " + lease.getNameOfLessee());
        // A null or empty zone or ward reads as "Unknown". For example, a null zone and ward "X"
        // give "Dist. Unknown, Tal. X".
        tvTalukaDist.setText("Dist. " + getValue(lease.getZoneName()) + ", Tal. " + getValue(lease.getWardName()));
        tvVillage.setText("Village: " + lease.getVillage());

        ivInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UMApp.getApp(), StockiestDetailsActivity.class);
                intent.putExtra("data", lease);
                intent.putExtra(StockiestDetailsActivity.EXTRA_ISSUE_POSITION, lease.getIndex());
                UMApp.getApp().startActivity(intent);
            }
        });

        return view;
    }

    private String getValue(String value) {

        if (value != null && !TextUtils.isEmpty(value))
            return value;

        return "Unknown";
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }
}
