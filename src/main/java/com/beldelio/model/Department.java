package com.beldelio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * A department that feedback can go to and, from the server only, its sub-departments.
 */
@DatabaseTable
public class Department {
    @Expose
    @SerializedName("id")
    @DatabaseField(columnName = "id", id = true)
    private int id;
    @Expose
    @SerializedName("name")
    @DatabaseField(columnName = "name")
    private String name;
    /**
     * Not a column: null for a department read from the table.
     */
    @Expose
    @SerializedName("subdepartments")
    private List<SubDepartment> subdepartments;
    @Expose
    @SerializedName("filtered")
    @DatabaseField(columnName = "filtered")
    private boolean filtered = true;

    public String getDepartmentId() {
        return String.valueOf(id);
    }

    public String getName() {
        return name;
    }

    public List<SubDepartment> getSubdepartments() {
        return subdepartments;
    }

    public boolean isFiltered() {
        return filtered;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }
}
