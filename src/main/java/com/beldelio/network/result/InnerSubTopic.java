/*
 * Gson model of a subtopic with an id, name, map flag and two version strings, parceled so lists
 * of them can sit inside InnerTopic. The Parcel order (id, max version, min version, name, flag)
 * differs from the field order and is shared by writeToParcel and the private constructor.
 */
package com.beldelio.network.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InnerSubTopic implements Parcelable {

    @Expose
    @SerializedName("_id")
    private String _id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("is_map")
    private boolean is_map;

    @Expose
    @SerializedName("max_version_300")
    private String max_version_300;

    @Expose
    @SerializedName("min_version_300")
    private String min_version_300;

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        _id = id;
    }

    public String getMaxVersion() {
        return max_version_300;
    }

    public void setMaxVersion(String maxVersion) {
        this.max_version_300 = maxVersion;
    }

    public String getMinVersion() {
        return min_version_300;
    }

    public void setMinVersion(String minVersion) {
        this.min_version_300 = minVersion;
    }

    /**
     * Reads the same _id as getId; both accessor pairs work on one field.
     */
    public String getTopicId() {
        return _id;
    }

    public void setTopicId(String id) {
        this._id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flag goes last as one byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(max_version_300);
        dest.writeString(min_version_300);
        dest.writeString(name);
        dest.writeByte((byte) (is_map ? 1 : 0));
    }

    /**
     * Private, so unparceling through CREATOR is the only way to run it; reads must stay in the
     * order writeToParcel uses.
     */
    private InnerSubTopic(Parcel in) {
        _id = in.readString();
        max_version_300 = in.readString();
        min_version_300 = in.readString();
        name = in.readString();
        is_map = in.readByte() != 0;
    }

    public static final Creator<InnerSubTopic> CREATOR = new Creator<InnerSubTopic>() {
        @Override
        public InnerSubTopic createFromParcel(Parcel in) {
            return new InnerSubTopic(in);
        }

        @Override
        public InnerSubTopic[] newArray(int size) {
            return new InnerSubTopic[size];
        }
    };

    /**
     * Returns is_map, filled from the JSON key "is_map"; false when the key is absent.
     */
    public boolean isShowMap() {
        return is_map;
    }

    public void setShowMap(boolean is_map) {
        this.is_map = is_map;
    }
}
