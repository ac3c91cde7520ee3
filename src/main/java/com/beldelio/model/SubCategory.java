/*
 * A subcategory as both a database row and a JSON object. id is a local generated key, subcat_id
 * is the server's id, and parent_cat_id links the row to its category. SearchFilter selects rows
 * by app-version range and parent, and the filtered column records whether the picker has the row
 * chosen.
 */
package com.beldelio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A subcategory of the Category whose cat_id is its parent_cat_id.
 */
@DatabaseTable
public class SubCategory {
    /**
     * Generated by the database on insert, so it is separate from subcat_id; getSubCategoryId
     * returns subcat_id, not this.
     */
    @Expose
    @SerializedName("id")
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    @Expose
    @SerializedName("subcat_id")
    @DatabaseField(columnName = "subcat_id")
    private int subcat_id;
    @Expose
    @SerializedName("parent_cat_id")
    @DatabaseField(columnName = "parent_cat_id")
    private int parent_cat_id;
    @Expose
    @SerializedName("name")
    @DatabaseField(columnName = "name")
    private String name;
    /**
     * Stored as text. SearchFilter lists a row only when min_version_300 ≤ app version ≤
     * max_version_300, e.g. min 300 and max 400 list the row for version 350.
     */
    @Expose
    @SerializedName("max_version_300")
    @DatabaseField(columnName = "max_version_300")
    private String max_version_300;
    @Expose
    @SerializedName("min_version_300")
    @DatabaseField(columnName = "min_version_300")
    private String min_version_300;
    /**
     * Defaults to true, so a new row starts chosen; SearchFilter.reset sets it back to true on
     * every row.
     */
    @Expose
    @SerializedName("filtered")
    @DatabaseField(columnName = "filtered")
    private boolean filtered = true;

    public int getSubCategoryId() {
        return subcat_id;
    }

    public int getCategoryId() {
        return parent_cat_id;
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
