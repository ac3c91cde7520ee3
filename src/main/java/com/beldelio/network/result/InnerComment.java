/*
 * One comment or status notification of an issue, read from JSON by Gson and able to travel in a
 * Parcel. The server fields come from JSON, while date and time are filled in later through their
 * setters. writeToParcel and the Parcel constructor must handle the same fields in the same order.
 * Android rebuilds the object through CREATOR.
 */
package com.beldelio.network.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One comment or status notification of an issue. Parcelable, so it goes in the
 * "comment_added" broadcast. date and time are not sent by the server: the screens format them
 * from created_at (seconds) and store them here.
 */
public class InnerComment implements Parcelable {

    @Expose
    @SerializedName("_id")
    private String _id;

    @Expose
    @SerializedName("content")
    private String content;

    @Expose
    @SerializedName("created_at")
    private int created_at;

    @Expose
    @SerializedName("user")
    private InnerUser user;

    private String date;

    private String time;

    public String getId() {
        return _id;
    }

    public String getContent() {
        return content;
    }

    public int getCreatedAt() {
        return created_at;
    }

    public InnerUser getUser() {
        return user;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        // 0, meaning the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(content);
        dest.writeInt(created_at);
        // The user is written with the same flags; a null user is written as null and reads back
        // as null.
        dest.writeParcelable(user, flags);
        dest.writeString(date);
        dest.writeString(time);
    }

    /**
     * Reads mirror writeToParcel one for one: _id, content, created_at, user, date, time. A new
     * field must go in at the same position in both.
     */
    protected InnerComment(Parcel in) {
        _id = in.readString();
        content = in.readString();
        created_at = in.readInt();
        // InnerUser's class loader lets the nested parcelable's class be found while unparcelling.
        user = in.readParcelable(InnerUser.class.getClassLoader());
        date = in.readString();
        time = in.readString();
    }

    public static final Creator<InnerComment> CREATOR = new Creator<InnerComment>() {
        @Override
        public InnerComment createFromParcel(Parcel in) {
            return new InnerComment(in);
        }

        @Override
        public InnerComment[] newArray(int size) {
            return new InnerComment[size];
        }
    };
}
