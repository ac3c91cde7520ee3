/*
 * Holds an issue report's fields: category and subcategory ids and names, description, image path,
 * a video flag, a date and a location as latitude and longitude strings. ORMLite stores most
 * fields in its own table, Gson maps every field by its serialized name, and Serializable lets the
 * whole object travel in an Intent or Bundle. Three fields, isSelected, errorMessage and village,
 * have no column, so they live only in memory and in JSON.
 */
package com.beldelio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class DraftIssue implements Serializable {

    /**
     * Fixed version number for Java serialization; changing it makes objects serialized under the
     * old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Not a database column, so a draft loaded from the table always has this false.
     */
    @Expose
    @SerializedName("isSelected")
    private boolean isSelected;

    /**
     * Assigned by the database when the row is inserted.
     */
    @Expose
    @SerializedName("id")
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    /**
     * Stored as a plain int, so a draft whose category was never set holds 0.
     */
    @Expose
    @SerializedName("category")
    @DatabaseField(columnName = "category")
    private int category;

    @Expose
    @SerializedName("categoryName")
    @DatabaseField(columnName = "categoryName")
    private String categoryName;

    @Expose
    @SerializedName("subCategoryName")
    @DatabaseField(columnName = "subCategoryName")
    private String subCategoryName;

    @Expose
    @SerializedName("subCategory")
    @DatabaseField(columnName = "subCategory")
    private int subCategory;

    @Expose
    @SerializedName("imagePath")
    @DatabaseField(columnName = "imagePath")
    private String imagePath;

    @Expose
    @SerializedName("description")
    @DatabaseField(columnName = "description")
    private String description;

    /**
     * Kept as free text with no format check; getDate turns a null into "".
     */
    @Expose
    @SerializedName("date")
    @DatabaseField(columnName = "date")
    private String date;

    @Expose
    @SerializedName("is_video_post")
    @DatabaseField(columnName = "is_video_post")
    private boolean is_video_post;

    /**
     * Coordinates are kept as strings, so the class does no number parsing or range check.
     */
    @Expose
    @SerializedName("location_latitude")
    @DatabaseField(columnName = "location_latitude")
    private String location_latitude;

    @Expose
    @SerializedName("location_longitude")
    @DatabaseField(columnName = "location_longitude")
    private String location_longitude;

    /**
     * Has no column, so it is null on any draft loaded from the table.
     */
    @Expose
    @SerializedName("errorMessage")
    private String errorMessage;

    @Expose
    @SerializedName("village")
    private String village;

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Unlike the other string getters here, this never returns null: a missing date comes back as
     * "".
     */
    public String getDate() {
        return date != null ? date : "";
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isVideoPost() {
        return is_video_post;
    }

    public void setVideoPost(boolean is_video_post) {
        this.is_video_post = is_video_post;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(int subCategory) {
        this.subCategory = subCategory;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLocation_latitude() {
        return location_latitude;
    }

    public String getLocation_longitude() {
        return location_longitude;
    }

    public void setLocation_latitude(String location_latitude) {
        this.location_latitude = location_latitude;
    }

    public void setLocation_longitude(String location_longitude) {
        this.location_longitude = location_longitude;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }
}
