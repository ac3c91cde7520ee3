/*
 * Issue status record that Gson reads from JSON, ORMLite stores as a table row and Android passes
 * between components as a Parcelable. writeToParcel and the private Parcel constructor handle the
 * same seven fields in the same order: id, active, name, desc, max_version, min_version, code; a
 * new field has to go at the same position in both. CREATOR rebuilds objects through that
 * constructor.
 */
package com.beldelio.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class IssueStatus implements Parcelable {

    /**
     * Android finds this public static CREATOR field by name to unparcel the class; newArray
     * supplies typed arrays when many objects are read at once.
     */
    public static final Creator<IssueStatus> CREATOR = new Creator<IssueStatus>() {
        @Override
        public IssueStatus createFromParcel(Parcel in) {
            return new IssueStatus(in);
        }

        @Override
        public IssueStatus[] newArray(int size) {
            return new IssueStatus[size];
        }
    };

    @Expose
    @SerializedName("id")
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @Expose
    @SerializedName("active")
    @DatabaseField(columnName = "active")
    private boolean active;

    @Expose
    @SerializedName("name")
    @DatabaseField(columnName = "name")
    private String name;
    @Expose
    @SerializedName("desc")
    @DatabaseField(columnName = "desc")
    private String desc;

    @Expose
    @SerializedName("code")
    @DatabaseField(columnName = "code")
    private int code;

    @Expose
    @SerializedName("max_version")
    @DatabaseField(columnName = "max_version")
    private String max_version;
    @Expose
    @SerializedName("min_version")
    @DatabaseField(columnName = "min_version")
    private String min_version;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }



    public String getMaxVersion() {
        return max_version;
    }

    public void setMaxVersion(String max_version) {
        this.max_version = max_version;
    }

    public String getMinVersion() {
        return min_version;
    }

    public void setMinVersion(String min_version) {
        this.min_version = min_version;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Zero because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        // active is written as a byte, 1 for true and 0 for false, and the constructor reads any
        // non-zero byte back as true.
        parcel.writeByte((byte) (active ? 1 : 0));
        parcel.writeString(name);
        parcel.writeString(desc);
        parcel.writeString(max_version);
        parcel.writeString(min_version);
        parcel.writeInt(code);
    }

    /**
     * Private, so instances are built from a Parcel only through CREATOR.
     */
    private IssueStatus(Parcel in) {
        this.id = in.readInt();
        this.active = in.readByte() != 0;
        this.name = in.readString();
        this.desc = in.readString();
        this.max_version = in.readString();
        this.min_version = in.readString();
        this.code = in.readInt();
    }

    /**
     * ORMLite needs a no-argument constructor to build objects from query rows, and Gson uses it
     * when present.
     */
    public IssueStatus() {
    }
}
