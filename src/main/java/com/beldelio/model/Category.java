/*
 * Category record that Gson fills from JSON and ORMLite stores in its own table, each field under
 * the same name in JSON and as a column. Only the subcategory list has no column, so it exists
 * only on objects read from JSON or set by hand. The getters and setters read and write the fields
 * directly.
 */
package com.beldelio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable
public class Category {
    /**
     * ORMLite assigns this row id on insert; cat_id holds the category's own id, read and written
     * through getCategoryId and setCategoryId.
     */
    @Expose
    @SerializedName("id")
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    @Expose
    @SerializedName("cat_id")
    @DatabaseField(columnName = "cat_id")
    private int cat_id;
    @Expose
    @SerializedName("name")
    @DatabaseField(columnName = "name")
    private String name;
    @Expose
    @SerializedName("pin_url")
    @DatabaseField(columnName = "pin_url")
    private String pin_url;
    @Expose
    @SerializedName("main_url")
    @DatabaseField(columnName = "main_url")
    private String main_url;
    @Expose
    @SerializedName("info_url")
    @DatabaseField(columnName = "info_url")
    private String info_url;
    /**
     * Without a database field annotation the list is skipped when saving and is null on an object
     * loaded from the table.
     */
    @Expose
    @SerializedName("subcategories")
    private List<SubCategory> subcategories;

    /**
     * Both version values are kept as strings exactly as received; this class neither parses nor
     * compares them.
     */
    @Expose
    @SerializedName("max_version_300")
    @DatabaseField(columnName = "max_version_300")
    private String max_version_300;
    @Expose
    @SerializedName("min_version_300")
    @DatabaseField(columnName = "min_version_300")
    private String min_version_300;

    @Expose
    @SerializedName("user_role_str")
    @DatabaseField(columnName = "user_role_str")
    private String user_role_str;

    /**
     * Starts as true; Gson builds objects through the class's no-argument constructor, so a JSON
     * record lacking "filtered" also keeps true.
     */
    @Expose
    @SerializedName("filtered")
    @DatabaseField(columnName = "filtered")
    private boolean filtered= true;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Reads cat_id, not the generated row id that getId returns.
     */
    public int getCategoryId() {
        return cat_id;
    }

    public void setCategoryId(int id) {
        this.cat_id = id;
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

    public String getPinUrl() {
        return pin_url;
    }

    public void setPinUrl(String pin_url) {
        this.pin_url = pin_url;
    }

    public String getMainUrl() {
        return main_url;
    }

    public void setMainUrl(String main_url) {
        this.main_url = main_url;
    }

    public String getInfoUrl() {
        return info_url;
    }

    public void setInfoUrl(String info_url) {
        this.info_url = info_url;
    }

    public List<SubCategory> getSubcategories() {
        return subcategories;
    }

    public void setSubcategories(List<SubCategory> subcategories) {
        this.subcategories = subcategories;
    }

    public String getMaxVersion() {
        return max_version_300;
    }

    public void setMaxVersion(String max_version_300) {
        this.max_version_300 = max_version_300;
    }

    public String getMinVersion() {
        return min_version_300;
    }

    public void setMinVersion(String min_version_300) {
        this.min_version_300 = min_version_300;
    }

    public String getUserRoleStr() {
        return user_role_str;
    }

    public void setUserRoleStr(String user_role_str) {
        this.user_role_str = user_role_str;
    }
}
