/*
 * Describes one pillar point with its coordinates, a common flag, a type string and an InnerImage
 * photo; Gson fills it and it is passed around as a Parcelable. writeToParcel and the Parcel
 * constructor move all six fields in one fixed order, and CREATOR ties them to Android's
 * unparceling. toString prints a JSON-like text of four of the fields.
 */
package com.beldelio.network.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Pillar implements Parcelable {
    @Expose
    @SerializedName("latitude")
    private double latitude;
    @Expose
    @SerializedName("isCommon")
    private boolean isCommon;
    @Expose
    @SerializedName("photo_pillar_url")
    private InnerImage photo_pillar_url;
    @Expose
    @SerializedName("longitude")
    private double longitude;
    @Expose
    @SerializedName("_id")
    private String _id;
    @Expose
    @SerializedName("pillar_type")
    private String pillar_type;

    /**
     * Reads in write order: _id, isCommon, latitude, longitude, photo, type. Any nonzero byte
     * counts as true.
     */
    protected Pillar(Parcel in) {
        _id = in.readString();
        isCommon = in.readByte() != 0;
        latitude = in.readDouble();
        longitude = in.readDouble();
        photo_pillar_url = in.readParcelable(InnerImage.class.getClassLoader());
        pillar_type = in.readString();
    }

    public boolean isCommon() {
        return isCommon;
    }

    public void setIsCommon(boolean isCommon) {
        this.isCommon = isCommon;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public InnerImage getImagePath() {
        return photo_pillar_url;
    }

    public void setImagePath(InnerImage imagePath) {
        this.photo_pillar_url = imagePath;
    }

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        this._id = id;
    }

    public String getPillarType() {
        return pillar_type;
    }

    public void setPillarType(String pillar_type) {
        this.pillar_type = pillar_type;
    }

    @Override
    public String toString() {
        // Builds text such as {"isCommon":true, "latitude":21.5, "longitude":72.8,
        // "pillar_type":"A"}; _id and the photo are left out, and a null pillar_type prints as the
        // quoted word null.
        return "{" +
                "\"isCommon\":" + isCommon +
                ", \"latitude\":" + latitude +
                ", \"longitude\":" + longitude +
                ", \"pillar_type\":\"" + pillar_type + "\"" +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        // Stores the flag as byte 1 or 0, matching the readByte check in the constructor.
        dest.writeByte((byte) (isCommon ? 1 : 0));
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        // The nested InnerImage goes in the fifth slot, matching the read that uses InnerImage's
        // class loader.
        dest.writeParcelable(photo_pillar_url, flags);
        dest.writeString(pillar_type);
    }

    public static final Creator<Pillar> CREATOR = new Creator<Pillar>() {
        @Override
        public Pillar createFromParcel(Parcel in) {
            return new Pillar(in);
        }

        @Override
        public Pillar[] newArray(int size) {
            return new Pillar[size];
        }
    };
}
