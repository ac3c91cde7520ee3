package com.beldelio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * A zone (district) and, from the server only, its wards.
 */
@DatabaseTable
public class Zone {
    @Expose
    @SerializedName("id")
    @DatabaseField(columnName = "id", id = true)
    private String id;
    @Expose
    @SerializedName("name")
    @DatabaseField(columnName = "name")
    private String name;
    /**
     * Not a column: null for a zone read from the table.
     */
    @Expose
    @SerializedName("wards")
    private List<Ward> wards;
    @Expose
    @SerializedName("filtered")
    @DatabaseField(columnName = "filtered")
    private boolean filtered = true;

    public String getZoneId() {
        return id;
    }

    public void setZoneId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Ward> getWards() {
        return wards;
    }

    public boolean isFiltered() {
        return filtered;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    /**
     * The text a spinner shows.
     */
    @Override
    public String toString() {
        return name;
    }
}
