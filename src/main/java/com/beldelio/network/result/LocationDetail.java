/*
 * Holds a map point: latitude, longitude and two marker strings, filled by Gson and serialized
 * along with a LandList that contains it.
 */
package com.beldelio.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationDetail implements Serializable {
    /**
     * The fields are package-private and boxed, so a missing lat or lng stays null rather than
     * 0.0.
     */
    @Expose
    @SerializedName("lat")
    Double lat;
    @Expose
    @SerializedName("lng")
    Double lng;
    @Expose
    @SerializedName("markerDetail")
    String markerDetail;

    public String getMarkerText() {
        return markerText;
    }

    public void setMarkerText(String markerText) {
        this.markerText = markerText;
    }

    /**
     * Declared after its accessors; Gson binds fields by name, so where it sits in the class has
     * no effect.
     */
    @Expose
    @SerializedName("markerText")
    String markerText;

    public String getMarkerDetail() {
        return markerDetail;
    }

    public void setMarkerDetail(String markerDetail) {
        this.markerDetail = markerDetail;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }
}
