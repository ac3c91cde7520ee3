/*
 * Describes one land record from the server: its survey, TP and block identifiers, its district,
 * taluka and village, flags for encroachment and reservation, an image URL, a location and
 * allocation details. It implements Serializable, so a whole record, including its nested
 * LocationDetail, can be written by Java serialization, for example into an Intent extra or a
 * Bundle. Every field is plain data that Gson fills from the JSON key in its annotation, and
 * nothing is computed here.
 */
package com.beldelio.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LandList implements Serializable {
    @Expose
    @SerializedName("SurvayNo")
    private String SurvayNo;
    @Expose
    @SerializedName("TpNo")
    private String TpNo;
    @Expose
    @SerializedName("Dist")
    private String Dist;
    @Expose
    @SerializedName("Taluka")
    private String Taluka;
    @Expose
    @SerializedName("Village")
    private String Village;
    /**
     * Encroachment and LandReservation are boxed Booleans, so a record without these keys keeps
     * null, unlike fullAreaAllocated, which falls back to false; unboxing a null one into a plain
     * boolean throws a NullPointerException.
     */
    @Expose
    @SerializedName("Encroachment")
    private Boolean Encroachment;
    @Expose
    @SerializedName("LandReservation")
    private Boolean LandReservation;
    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;
    /**
     * Serializing a LandList reaches into this field, so LocationDetail has to stay Serializable
     * or writing a record throws NotSerializableException.
     */
    @Expose
    @SerializedName("location")
    private LocationDetail location;
    /**
     * landDate and area are kept as the raw strings received; no parsing happens here.
     */
    @Expose
    @SerializedName("landDate")
    private String landDate;
    @Expose
    @SerializedName("area")
    private String area;
    @Expose
    @SerializedName("allocatedTo")
    private String allocatedTo;
    @Expose
    @SerializedName("fullAreaAllocated")
    private boolean fullAreaAllocated;



    @Expose
    @SerializedName("postedBy")
    private String postedBy;
    @Expose
    @SerializedName("blockNo")
    private String blockNo;

    public String getSurvayNo() {
        return SurvayNo;
    }

    /**
     * The parameter differs from the field only in letter case, so the plain assignment still
     * targets the field; the same holds for the other capitalised fields.
     */
    public void setSurvayNo(String survayNo) {
        SurvayNo = survayNo;
    }

    public String getTpNo() {
        return TpNo;
    }

    public void setTpNo(String tpNo) {
        TpNo = tpNo;
    }

    public String getDist() {
        return Dist;
    }

    public void setDist(String dist) {
        Dist = dist;
    }

    public String getTaluka() {
        return Taluka;
    }

    public void setTaluka(String taluka) {
        Taluka = taluka;
    }

    public String getVillage() {
        return Village;
    }

    public void setVillage(String village) {
        Village = village;
    }

    public Boolean getEncroachment() {
        return Encroachment;
    }

    public void setEncroachment(Boolean encroachment) {
        Encroachment = encroachment;
    }

    public Boolean getLandReservation() {
        return LandReservation;
    }

    public void setLandReservation(Boolean landReservation) {
        LandReservation = landReservation;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public LocationDetail getLocation() {
        return location;
    }

    public void setLocation(LocationDetail location) {
        this.location = location;
    }

    public String getLandDate() {
        return landDate;
    }

    public void setLandDate(String landDate) {
        this.landDate = landDate;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAllocatedTo() {
        return allocatedTo;
    }

    public void setAllocatedTo(String allocatedTo) {
        this.allocatedTo = allocatedTo;
    }

    public boolean isFullAreaAllocated() {
        return fullAreaAllocated;
    }

    public void setFullAreaAllocated(boolean fullAreaAllocated) {
        this.fullAreaAllocated = fullAreaAllocated;
    }

    public String getPostedBy() {
        return postedBy;
    }

    public void setPostedBy(String postedBy) {
        this.postedBy = postedBy;
    }

    public String getBlockNo() {
        return blockNo;
    }

    public void setBlockNo(String blockNo) {
        this.blockNo = blockNo;
    }
}
