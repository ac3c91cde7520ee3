/*
 * Gson model of a top-level topic, with the same id, name, map flag and version strings as
 * InnerSubTopic plus its list of subtopics. writeToParcel and the private Parcel constructor share
 * one order, with the subtopic list between the name and the flag.
 */
package com.beldelio.network.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class InnerTopic implements Parcelable {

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

    @Expose
    @SerializedName("subtopics")
    private List<InnerSubTopic> subtopics;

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
     * Another accessor for _id, returning the same value as getId.
     */
    public String getTopicId() {
        return _id;
    }

    public void setTopicId(String id) {
        this._id = id;
    }

    public List<InnerSubTopic> getSubtopics() {
        return subtopics;
    }

    public void setSubtopics(List<InnerSubTopic> subtopics) {
        this.subtopics = subtopics;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(max_version_300);
        dest.writeString(min_version_300);
        dest.writeString(name);
        // writeList sends each subtopic through writeValue, which stores its class name alongside
        // its contents; that is why the reader passes a class loader rather than a CREATOR.
        dest.writeList(subtopics);
        dest.writeByte((byte) (is_map ? 1 : 0));
    }

    private InnerTopic(Parcel in) {
        _id = in.readString();
        max_version_300 = in.readString();
        min_version_300 = in.readString();
        name = in.readString();
        // readList fills an existing list, so a fresh one is made first; a null list written by
        // writeList reads back as an empty list here, not null.
        subtopics = new ArrayList<>();
        in.readList(subtopics, InnerSubTopic.class.getClassLoader());
        is_map = in.readByte() != 0;
    }

    public static final Creator<InnerTopic> CREATOR = new Creator<InnerTopic>() {
        @Override
        public InnerTopic createFromParcel(Parcel in) {
            return new InnerTopic(in);
        }

        @Override
        public InnerTopic[] newArray(int size) {
            return new InnerTopic[size];
        }
    };

    /**
     * Returns is_map, false when the JSON omits "is_map" or when it came back from a Parcel as a
     * zero byte.
     */
    public boolean isShowMap() {
        return is_map;
    }

    public void setShowMap(boolean is_map) {
        this.is_map = is_map;
    }
}
