/*
 * Builds the info window for an issue marker, showing the issue's thumbnail photo and address. The
 * issue is found through the marker-to-issue map shared with the caller. When a thumbnail finishes
 * loading after the window has been drawn, the window is shown again so the loaded image appears.
 * getInfoWindow returns null, so the map keeps its default frame.
 */
package com.beldelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.network.result.InnerIssue;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class MapIssueAdapter implements GoogleMap.InfoWindowAdapter {

    private Context mContext;

    private LayoutInflater inflater;
    /**
     * Every marker that can open a window must map to an issue here, because getInfoContents reads
     * the issue without a null check.
     */
    private HashMap<Marker, InnerIssue> markerMap;

    public MapIssueAdapter(Context context, HashMap<Marker, InnerIssue> markerMap) {
        this.markerMap = markerMap;
        mContext = context;

        inflater = (LayoutInflater) UMApp.getApp()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getInfoContents(final Marker marker) {

        // A fresh view is inflated on each call, including the redraw triggered from onSuccess.
        View view = inflater.inflate(R.layout.map_popup, null);

        InnerIssue issue = markerMap.get(marker);

        final ImageView ivIssuePhoto = (ImageView) view.findViewById(R.id.ivIssuePhoto);
        final TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);

        String imgUrl = issue.getImageUrl().getThumb();


        // The placeholder shows while the thumbnail loads and if the load fails. The map draws the
        // window once, so a thumbnail that arrives later redraws the window still shown.
        Picasso.with(mContext)
                .load(imgUrl)
                .error(R.drawable.img_place_holder)
                .placeholder(R.drawable.img_place_holder)
                .into(ivIssuePhoto, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The redraw happens only if this marker's window is still open, so a
                        // window the user has closed stays closed.
                        if (marker.isInfoWindowShown())
                            marker.showInfoWindow();
                    }

                    @Override
                    public void onError() {
                    }
                });

        tvAddress.setText(issue.getAddress());

        return view;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }
}
