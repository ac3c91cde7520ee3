/*
 * Holds one lease record from the server's JSON and lets it travel between Android components as a
 * Parcel. Gson fills each field from the key named in its @SerializedName, and the user, comments,
 * photos, map images and pillars arrive as their own Parcelable model types. The getters and
 * setters pass values straight through, with no checks and no copying of lists. writeToParcel and
 * the Parcel constructor handle all 41 fields in one fixed order, and CREATOR rebuilds an instance
 * from that stream, so a new field must go at the same position in both methods.
 */
package com.beldelio.network.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Parcelable so a whole lease, nested lists included, can be put in an Intent or
 * Bundle; the only declared constructor is the one that reads a Parcel.
 */
public class InnerLease implements Parcelable {

    @Expose
    @SerializedName("_id")
    private String _id;

    @Expose
    @SerializedName("area")
    private String area;

    @Expose
    @SerializedName("grant_date")
    private String grant_date;

    @Expose
    @SerializedName("grant_renewal_date")
    private String grant_renewal_date;

    @Expose
    @SerializedName("execution_date")
    private String execution_date;

    @Expose
    @SerializedName("grant_number")
    private String grant_number;

    @Expose
    @SerializedName("grant_renewal_number")
    private String grant_renewal_number;

    /**
     * Primitive, so it reads as 0.0 both when the JSON omits the key and when the value really is
     * zero; longitude behaves the same way.
     */
    @Expose
    @SerializedName("latitude")
    private double latitude;

    @Expose
    @SerializedName("longitude")
    private double longitude;

    /**
     * Mineral names from a JSON string array; parceled with writeStringList and read back with
     * createStringArrayList.
     */
    @Expose
    @SerializedName("minerals")
    private List<String> minerals;

    @Expose
    @SerializedName("lease_type")
    private String lease_type;

    @Expose
    @SerializedName("registrationNo")
    private String registrationNo;

    @Expose
    @SerializedName("registrationDate")
    private String registrationDate;

    @Expose
    @SerializedName("stockiest_reg_order_date")
    private String stockiest_reg_order_date;

    @Expose
    @SerializedName("stockiest_reg_order_no")
    private String stockiest_reg_order_no;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("name_of_geologist")
    private String name_of_geologist;

    @Expose
    @SerializedName("name_of_lessee")
    private String name_of_lessee;

    @Expose
    @SerializedName("name_of_manager")
    private String name_of_manager;

    @Expose
    @SerializedName("number")
    private String number;

    @Expose
    @SerializedName("postal_address")
    private String postal_address;

    @Expose
    @SerializedName("remarks")
    private String remarks;

    @Expose
    @SerializedName("survey_number")
    private String survey_number;

    @Expose
    @SerializedName("zone_id")
    private String zone_id;

    @Expose
    @SerializedName("zone_name")
    private String zone_name;

    @Expose
    @SerializedName("ward_id")
    private String ward_id;

    @Expose
    @SerializedName("ward_name")
    private String ward_name;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("village")
    private String village;

    @Expose
    @SerializedName("mobile_number")
    private String mobile_number;

    @Expose
    @SerializedName("landline_no")
    private String landline_no;

    /**
     * A JSON number that has to fit in a Java int, at most 2147483647, for Gson to read it into
     * this field.
     */
    @Expose
    @SerializedName("created_at")
    private int created_at;

    @Expose
    @SerializedName("index")
    private int index;

    @Expose
    @SerializedName("is_bookmarked")
    private boolean is_bookmarked;

    /**
     * Unlike the snake_case keys around it, this key is camelCase, yet it is read from and written
     * to JSON and the Parcel like every other field.
     */
    @Expose
    @SerializedName("isSelected")
    private boolean isSelected;

    @Expose
    @SerializedName("user")
    private InnerUser user;

    @Expose
    @SerializedName("latest_comments")
    private List<InnerComment> latest_comments;

    /**
     * Declared as ArrayList rather than List, and its getter and setter use that same type, so
     * callers must pass an ArrayList.
     */
    @Expose
    @SerializedName("photolist")
    private ArrayList<InnerOtherImage> photolist;

    @Expose
    @SerializedName("photo_leasemap_url")
    private InnerImage photo_leasemap_url;

    @Expose
    @SerializedName("photo_leasevillage_url")
    private InnerImage photo_leasevillage_url;

    @Expose
    @SerializedName("pillarlist")
    private List<Pillar> pillarlist;

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        _id = id;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getGrantDate() {
        return grant_date;
    }

    public void setGrantDate(String grantDate) {
        this.grant_date = grantDate;
    }

    /**
     * Returns grant_renewal_date, the value stored under the JSON key "grant_renewal_date".
     */
    public String getRenewalDate() {
        return grant_renewal_date;
    }

    public void setRenewalDate(String renewalDate) {
        this.grant_renewal_date = renewalDate;
    }

    public String getExecutionDate() {
        return execution_date;
    }

    public void setExecutionDate(String executionDate) {
        this.execution_date = executionDate;
    }

    public String getGrantNumber() {
        return grant_number;
    }

    public void setGrantNumber(String grantNumber) {
        this.grant_number = grantNumber;
    }

    public String getRenewalNumber() {
        return grant_renewal_number;
    }

    public void setRenewalNumber(String renewalNumber) {
        this.grant_renewal_number = renewalNumber;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it also change this lease and
     * what a later writeToParcel writes.
     */
    public List<String> getMinerals() {
        return minerals;
    }

    public void setMinerals(List<String> minerals) {
        this.minerals = minerals;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameOfGeologist() {
        return name_of_geologist;
    }

    public void setNameOfGeologist(String nameOfGeologist) {
        this.name_of_geologist = nameOfGeologist;
    }

    public String getNameOfLessee() {
        return name_of_lessee;
    }

    public void setNameOfLessee(String nameOfLessee) {
        this.name_of_lessee = nameOfLessee;
    }

    public String getNameOfManager() {
        return name_of_manager;
    }

    public void setNameOfManager(String nameOfManager) {
        this.name_of_manager = nameOfManager;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPostalAddress() {
        return postal_address;
    }

    public void setPostalAddress(String postalAddress) {
        this.postal_address = postalAddress;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getSurveyNumber() {
        return survey_number;
    }

    public void setSurveyNumber(String surveyNumber) {
        this.survey_number = surveyNumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public List<InnerComment> getLatest_comments() {
        return latest_comments;
    }

    public void setLatest_comments(List<InnerComment> latest_comments) {
        this.latest_comments = latest_comments;
    }

    public ArrayList<InnerOtherImage> getPhotolist() {
        return photolist;
    }

    public void setPhotolist(ArrayList<InnerOtherImage> photolist) {
        this.photolist = photolist;
    }

    public List<Pillar> getPillarlist() {
        return pillarlist;
    }

    public void setPillarlist(List<Pillar> pillarlist) {
        this.pillarlist = pillarlist;
    }

    public InnerImage getPhotoLeaseMapUrl() {
        return photo_leasemap_url;
    }

    public void setPhotoLeaseMapUrl(InnerImage photoLeaseMapUrl) {
        this.photo_leasemap_url = photoLeaseMapUrl;
    }

    public InnerUser getUser() {
        return user;
    }

    public void setUser(InnerUser user) {
        this.user = user;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public boolean isBookmarked() {
        return is_bookmarked;
    }

    public void setIsBookmarked(boolean isBookmarked) {
        this.is_bookmarked = isBookmarked;
    }

    public String getZoneId() {
        return zone_id;
    }

    public void setZoneId(String zoneId) {
        this.zone_id = zoneId;
    }

    public String getZoneName() {
        return zone_name;
    }

    public void setZoneName(String zoneName) {
        this.zone_name = zoneName;
    }

    public String getWardId() {
        return ward_id;
    }

    public void setWardId(String wardId) {
        this.ward_id = wardId;
    }

    public String getWardName() {
        return ward_name;
    }

    public void setWardName(String wardName) {
        this.ward_name = wardName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    public InnerImage getPhoto_leasevillage_url() {
        return photo_leasevillage_url;
    }

    public void setPhoto_leasevillage_url(InnerImage photoLeaseVillageUrl) {
        this.photo_leasevillage_url = photoLeaseVillageUrl;
    }

    /**
     * Reads the field bound to the JSON key "mobile_number"; the lesee spelling exists only in the
     * accessor names.
     */
    public String getMobile_of_lesee() {
        return mobile_number;
    }

    public void setMobile_of_lesee(String mobileNumber) {
        this.mobile_number = mobileNumber;
    }

    /**
     * Backed by landline_no, which Gson fills from the JSON key "landline_no".
     */
    public String getLandline_of_lesee() {
        return landline_no;
    }

    public void setLandline_of_lesee(String landlineNo) {
        this.landline_no = landlineNo;
    }

    public String getLease_type() {
        return lease_type;
    }

    public void setLease_type(String leaseType) {
        this.lease_type = leaseType;
    }

    public String getRegistrationNo() {
        return registrationNo;
    }

    public void setRegistrationNo(String registrationNo) {
        this.registrationNo = registrationNo;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public String getStockiest_reg_order_date() {
        return stockiest_reg_order_date;
    }

    public void setStockiest_reg_order_date(String stockiestRegOrderDate) {
        this.stockiest_reg_order_date = stockiestRegOrderDate;
    }

    public String getStockiest_reg_order_no() {
        return stockiest_reg_order_no;
    }

    public void setStockiest_reg_order_no(String stockiestRegOrderNo) {
        this.stockiest_reg_order_no = stockiestRegOrderNo;
    }




    /**
     * Rebuilds a lease by reading values in exactly the order writeToParcel wrote them; Parcel
     * data carries no field names, so one read out of step makes every later field take bytes
     * meant for another. Reached through CREATOR.
     */
    protected InnerLease(Parcel in) {
        _id = in.readString();
        area = in.readString();
        grant_date = in.readString();
        grant_renewal_date = in.readString();
        execution_date = in.readString();
        grant_number = in.readString();
        grant_renewal_number = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        // Pairs with writeStringList; a null list written there comes back as null here.
        minerals = in.createStringArrayList();
        lease_type = in.readString();
        registrationNo = in.readString();
        registrationDate = in.readString();
        stockiest_reg_order_date = in.readString();
        stockiest_reg_order_no = in.readString();
        name = in.readString();
        name_of_geologist = in.readString();
        name_of_lessee = in.readString();
        name_of_manager = in.readString();
        number = in.readString();
        postal_address = in.readString();
        remarks = in.readString();
        survey_number = in.readString();
        zone_id = in.readString();
        zone_name = in.readString();
        ward_id = in.readString();
        ward_name = in.readString();
        type = in.readString();
        village = in.readString();
        mobile_number = in.readString();
        landline_no = in.readString();
        // Each typed list is rebuilt with its element type's CREATOR, since writeTypedList stores
        // element contents but no class names.
        latest_comments = in.createTypedArrayList(InnerComment.CREATOR);
        photolist = in.createTypedArrayList(InnerOtherImage.CREATOR);
        pillarlist = in.createTypedArrayList(Pillar.CREATOR);
        // writeParcelable stored the class name ahead of the contents, and the class loader passed
        // here is used to find that class again; a null written there reads back as null.
        photo_leasemap_url = in.readParcelable(InnerImage.class.getClassLoader());
        photo_leasevillage_url = in.readParcelable(InnerImage.class.getClassLoader());
        user = in.readParcelable(InnerUser.class.getClassLoader());
        created_at = in.readInt();
        index = in.readInt();
        // Booleans travel as one byte, 1 or 0, so any nonzero byte reads as true.
        is_bookmarked = in.readByte() != 0;
        isSelected = in.readByte() != 0;
    }

    /**
     * Writes every field, nested objects included, in the same order the Parcel constructor reads
     * them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(area);
        dest.writeString(grant_date);
        dest.writeString(grant_renewal_date);
        dest.writeString(execution_date);
        dest.writeString(grant_number);
        dest.writeString(grant_renewal_number);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeStringList(minerals);
        dest.writeString(lease_type);
        dest.writeString(registrationNo);
        dest.writeString(registrationDate);
        dest.writeString(stockiest_reg_order_date);
        dest.writeString(stockiest_reg_order_no);

        dest.writeString(name);
        dest.writeString(name_of_geologist);
        dest.writeString(name_of_lessee);
        dest.writeString(name_of_manager);
        dest.writeString(number);
        dest.writeString(postal_address);
        dest.writeString(remarks);
        dest.writeString(survey_number);
        dest.writeString(zone_id);
        dest.writeString(zone_name);
        dest.writeString(ward_id);
        dest.writeString(ward_name);
        dest.writeString(type);
        dest.writeString(village);
        dest.writeString(mobile_number);
        dest.writeString(landline_no);
        // Elements are written through their own writeToParcel with no class name, so each must be
        // exactly the declared element type for the reader's CREATOR to decode it.
        dest.writeTypedList(latest_comments);
        dest.writeTypedList(photolist);
        dest.writeTypedList(pillarlist);
        // Passes the caller's flags on to the nested image and user objects.
        dest.writeParcelable(photo_leasemap_url, flags);
        dest.writeParcelable(photo_leasevillage_url, flags);
        dest.writeParcelable(user, flags);
        dest.writeInt(created_at);
        dest.writeInt(index);
        dest.writeByte((byte) (is_bookmarked ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    /**
     * Returns 0 because nothing written by writeToParcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field by the name CREATOR when unparceling, including when an
     * InnerLease sits inside another Parcel; renaming or removing it stops those reads.
     */
    public static final Creator<InnerLease> CREATOR = new Creator<InnerLease>() {
        @Override
        public InnerLease createFromParcel(Parcel in) {
            return new InnerLease(in);
        }

        @Override
        public InnerLease[] newArray(int size) {
            return new InnerLease[size];
        }
    };
}
