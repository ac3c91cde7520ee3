/*
 * Shows leases as pin markers on a Google map hosted in a child SupportMapFragment, with an
 * optional first pass that draws plain markers from the "listData" argument. onCreateView asks for
 * the map asynchronously and keeps the fragment arguments. onMapReady then stores the map, runs
 * initMap when arguments exist and runs updateMapMarkers when a lease list was already set.
 * setLeaseList may arrive before or after the map is ready, because onMapReady draws any list it
 * finds. markerMap links each lease marker to its lease, so the info window adapter and the click
 * handler can both resolve a tapped marker.
 */
package com.beldelio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.beldelio.R;
import com.beldelio.activity.StockiestDetailsActivity;
import com.beldelio.adapter.LeaseContentAdapter;
import com.beldelio.network.result.InnerLease;
import com.beldelio.network.result.LandList;
import com.beldelio.utils.CheckupUtils;
import com.beldelio.utils.LogTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StockiestMapFragment extends Fragment implements OnMapReadyCallback {

    View containerView;
    private GoogleMap googleMap;
    private List<InnerLease> leaseList;
    private int pos;
    private String type = "";
    /**
     * Filled by updateMapMarkers and read by the info window click handler; the same map instance
     * is handed to LeaseContentAdapter, so both see the same entries.
     */
    private HashMap<Marker, InnerLease> markerMap = new HashMap<>();
    private boolean isStockiest = false;
    ArrayList<LandList> landLists;
    Bundle arguments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        containerView = inflater.inflate(R.layout.fragment_stockiestmap, container, false);

        try {
            // Initialize the map if required
            if (googleMap == null) {
                // If the layout has no map fragment with this id, calling getMapAsync on the null
                // result throws; the catch below logs it and onMapReady is then never called.
                SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.landListMap);
                mapFragment.getMapAsync(this);

                // onMapReady checks this field to decide whether initMap runs.
                arguments = getArguments();
                if (arguments == null) return containerView;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return containerView;
    }

    private void initMap() {
        // Only reached from onMapReady, so googleMap and arguments are both non-null here; a
        // "listData" value that is not an ArrayList throws ClassCastException.
        landLists = (ArrayList<LandList>) arguments.getSerializable("listData");
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // adding markers and zoom level
        if (landLists != null && !landLists.isEmpty()) {

            for (LandList landData : landLists) {

                // These markers are not put into markerMap, so the lease info window logic has no
                // entry for them.
                googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(landData.getLocation().getLat(), landData.getLocation().getLng()))
                        .title(landData.getLocation().getMarkerText()));
            }

            /**
             * Zoom to focus area markers
             */
            CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(new LatLng(landLists.get(0).getLocation().getLat(), landLists.get(0).getLocation().getLng()), 18);
            googleMap.animateCamera(zoom);
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(landLists.get(0).getLocation().getLat(), landLists.get(0).getLocation().getLng())));
        }

        googleMap.animateCamera(CameraUpdateFactory.zoomTo(18));
    }

    /**
     * If the map is not ready yet, nothing is drawn now; onMapReady draws the list kept here.
     */
    public void setLeaseList(List<InnerLease> leaseList) {
        this.leaseList = leaseList;
        updateMapMarkers();
    }

    private void updateMapMarkers() {

        if (googleMap == null) {
            return;
        }
        // Clearing also removes the markers initMap drew, so when both run in onMapReady only the
        // lease markers remain.
        googleMap.clear();


        // Selection mode is read once here, so a later setType takes effect on the info windows
        // only after another updateMapMarkers call.
        googleMap.setInfoWindowAdapter(new LeaseContentAdapter(markerMap, isSelectionMode(), isStockiest));
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker marker) {
                if (noInternet()) {
                    return;
                }
                final InnerLease lease = markerMap.get(marker);

                Intent i = new Intent(getActivity(), StockiestDetailsActivity.class);
                i.putExtra("data", lease);
                // The index was stored by setIndex in the loop below and is the lease's position
                // in leaseList.
                i.putExtra(StockiestDetailsActivity.EXTRA_ISSUE_POSITION, lease.getIndex());
                startActivity(i);

            }

        });

        boolean cameraMoved = false;

        for (int i = 0; i < leaseList.size(); ++i) {

            // Leases with a null or empty pillar list get no marker and no index. For example,
            // with [A without pillars, B with two pillars], the camera centres on B's first pillar
            // and B gets index 1.
            if(leaseList.get(i).getPillarlist()!=null && leaseList.get(i).getPillarlist().size() > 0) {
                final LatLng latLang = new LatLng(leaseList.get(i).getPillarlist().get(0).getLatitude(), leaseList.get(i).getPillarlist().get(0).getLongitude());
                // Center the camera on the first lease that has a pillar
                if (!cameraMoved) {
                    moveCamera(latLang);
                    cameraMoved = true;
                }
                try {
                    Marker marker = googleMap.addMarker(new MarkerOptions()
                            .position(latLang)
                            .title(leaseList.get(i).getName())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_pin_everythingcivic)));

                    leaseList.get(i).setIndex(i);
                    markerMap.put(marker, leaseList.get(i));
                } catch (Exception e) {
                }
            }
        }

        LogTag.d("updateMapMarkers Completed");
    }
    protected boolean noInternet() {
        return CheckupUtils.noInternet(getActivity());
    }
    private void moveCamera(LatLng latLng) {

        if (googleMap != null) {
            // Lease centring uses zoom 11.5, which is wider than the zoom 18 used by initMap.
            float zoomLevel = 11.5f;
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel);
            googleMap.moveCamera(cameraUpdate);
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    /**
     * The fragment must be attached, because the resource string is read through getActivity().
     * The type match ignores case.
     */
    public boolean isSelectionMode() {
        return ((type.equalsIgnoreCase(getActivity().getResources().getString(R.string.createeditpiller)))
                || (type.equalsIgnoreCase("getLease")) || (type.equalsIgnoreCase("lease_draft"))
        );
    }

    public boolean isStockiest() {
        return isStockiest;
    }

    public void setIsStockiest(boolean isStockiest) {
        this.isStockiest = isStockiest;
    }

    @Override
    public void onMapReady(GoogleMap gmap) {
        // initMap runs before updateMapMarkers, so the later clear() decides which markers stay.
        googleMap = gmap;
        if (arguments != null) {
            initMap();
        }
        if (leaseList != null) {
            updateMapMarkers();
        }
    }
}
