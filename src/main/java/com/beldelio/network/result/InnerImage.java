/*
 * Holds the three size URLs of one picture. Gson fills the fields marked @Expose, and the picture
 * is flattened to a Parcel as three strings so it can travel inside other Parcelables.
 * writeToParcel and the Parcel constructor keep one order: original, medium, thumb.
 */
package com.beldelio.network.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The URLs of one picture in its three sizes. Parcelable, so it travels inside InnerUser,
 * InnerIssue and the lease classes.
 */
public class InnerImage implements Parcelable {

    @Expose
    @SerializedName("original")
    private String original;

    @Expose
    @SerializedName("medium")
    private String medium;

    @Expose
    @SerializedName("thumb")
    private String thumb;

    public String getOriginal() {
        return original;
    }

    public String getMedium() {
        return medium;
    }

    public String getThumb() {
        return thumb;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the strings back in this same order. All three are strings,
        // so swapping two writes would silently swap the sizes instead of failing.
        dest.writeString(original);
        dest.writeString(medium);
        dest.writeString(thumb);
    }

    protected InnerImage(Parcel in) {
        original = in.readString();
        medium = in.readString();
        thumb = in.readString();
    }

    public static final Creator<InnerImage> CREATOR = new Creator<InnerImage>() {
        @Override
        public InnerImage createFromParcel(Parcel in) {
            return new InnerImage(in);
        }

        @Override
        public InnerImage[] newArray(int size) {
            return new InnerImage[size];
        }
    };
}
