/*
 * Gson model of one extra photo record, holding the image itself as an InnerImage and parceled so
 * that lists of these can ride inside InnerLease's photolist. writeToParcel and the Parcel
 * constructor use the same five-value order.
 */
package com.beldelio.network.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InnerOtherImage implements Parcelable {
    @Expose
    @SerializedName("_id")
    private String _id;

    @Expose
    @SerializedName("lease_id")
    private String lease_id;

    @Expose
    @SerializedName("photo_other_url")
    private InnerImage photo_other_url;

    @Expose
    @SerializedName("created_at")
    private int created_at;

    /**
     * Starts as "" rather than null; because a public no-arg constructor exists, Gson can call it
     * and keep that default when the JSON has no "imageTitle" key.
     */
    @Expose
    @SerializedName("imageTitle")
    private String imageTitle = "";
    public InnerOtherImage() {
    }

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        _id = id;
    }

    public String getLeaseId() {
        return lease_id;
    }

    public void setLeaseId(String leaseId) {
        this.lease_id = leaseId;
    }

    public InnerImage getPhotoOtherUrl() {
        return photo_other_url;
    }

    public void setPhotoOtherUrl(InnerImage photoOtherUrl) {
        this.photo_other_url = photoOtherUrl;
    }

    public int getCreatedAt() {
        return created_at;
    }

    public void setCreatedAt(int createdAt) {
        this.created_at = createdAt;
    }

    public String getImageTitle() {
        return imageTitle;
    }

    public void setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }

    /**
     * Reads the five values in writeToParcel's order; a null title written there reads back as
     * null, replacing the "" default.
     */
    protected InnerOtherImage(Parcel in) {
        _id = in.readString();
        lease_id = in.readString();
        // The InnerImage class loader lets the Parcel resolve the class name that writeParcelable
        // stored.
        photo_other_url = in.readParcelable(InnerImage.class.getClassLoader());
        created_at = in.readInt();
        imageTitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(lease_id);
        dest.writeParcelable(photo_other_url, flags);
        dest.writeInt(created_at);
        dest.writeString(imageTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InnerOtherImage> CREATOR = new Creator<InnerOtherImage>() {
        @Override
        public InnerOtherImage createFromParcel(Parcel in) {
            return new InnerOtherImage(in);
        }

        @Override
        public InnerOtherImage[] newArray(int size) {
            return new InnerOtherImage[size];
        }
    };
}
