/*
 * A sub-department as both a database row and a JSON object, keyed by the server's id and linked
 * through parent_id to its Department. These objects arrive in a Department's subdepartments list
 * from the server.
 */
package com.beldelio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A sub-department of the Department whose id is its parent_id.
 */
@DatabaseTable
public class SubDepartment {
    /**
     * The server's id is the primary key, so saving the same id again addresses the same row.
     */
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
     * True by default, meaning the sub-department counts as chosen.
     */
    @Expose
    @SerializedName("filtered")
    @DatabaseField(columnName = "filtered")
    private boolean filtered = true;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isFiltered() {
        return filtered;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }
}
