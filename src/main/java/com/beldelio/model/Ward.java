/*
 * A ward as both a database row and a JSON object, keyed by the server's id and tied to its Zone
 * through parent_id, which getZoneId returns. SearchFilter.loadWards keeps only wards whose
 * filtered column is true. toString returns the name, so a spinner adapter displays it directly.
 */
package com.beldelio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A ward (taluka) of the Zone whose id is its parent_id.
 */
@DatabaseTable
public class Ward {
    @Expose
    @SerializedName("id")
    @DatabaseField(columnName = "id", id = true)
    private String id;
    @Expose
    @SerializedName("parent_id")
    @DatabaseField(columnName = "parent_id")
    private String parent_id;
    @Expose
    @SerializedName("name")
    @DatabaseField(columnName = "name")
    private String name;
    /**
     * Starts true; SearchFilter.reset sets it back to true for every ward.
     */
    @Expose
    @SerializedName("filtered")
    @DatabaseField(columnName = "filtered")
    private boolean filtered = true;

    public String getWardId() {
        return id;
    }

    /**
     * This is the primary key, so changing it changes which row a later save addresses.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getZoneId() {
        return parent_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
