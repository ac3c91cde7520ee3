/*
 * Groups a list of Pillar points under a feature string; Gson fills it and it is passed around as
 * a Parcelable. The public no-arg constructor lets callers build an empty instance and set its
 * fields, while the protected Parcel constructor and CREATOR rebuild one. feature is written
 * before pins and is read back in that same order.
 */
package com.beldelio.network.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PinInformation implements Parcelable {
    @Expose
    @SerializedName("pins")
    private ArrayList<Pillar> pins;
    @Expose
    @SerializedName("feature")
    private String feature;

    public PinInformation() {
    }

    protected PinInformation(Parcel in) {
        feature = in.readString();
        // Rebuilds each Pillar through Pillar.CREATOR; a list written as null comes back null.
        pins = in.createTypedArrayList(Pillar.CREATOR);
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public ArrayList<Pillar> getPins() {
        return pins;
    }

    public void setPins(ArrayList<Pillar> pins) {
        this.pins = pins;
    }

    @Override
    public String toString() {
        // The pins part uses ArrayList.toString, which calls Pillar.toString on each entry, giving
        // for example {"feature":"f", "pins":[{...}, {...}]}.
        return "{" +
                "\"feature\":\"" + feature + "\"" +
                ", \"pins\":" + pins +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(feature);
        dest.writeTypedList(pins);
    }

    public static final Creator<PinInformation> CREATOR = new Creator<PinInformation>() {
        @Override
        public PinInformation createFromParcel(Parcel in) {
            return new PinInformation(in);
        }

        @Override
        public PinInformation[] newArray(int size) {
            return new PinInformation[size];
        }
    };
}
