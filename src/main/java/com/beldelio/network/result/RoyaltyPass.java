/*
 * Holds one royalty pass record that Gson parses from a JSON response. Each field is bound to a
 * JSON key through @SerializedName and marked @Expose, so it is still included when Gson is set to
 * skip unannotated fields. Every value except the numeric id is kept as raw text. The getters for
 * those text fields never return null: each passes its field through TextUtils.isEmpty and returns
 * "" for null or empty. The setters store whatever they receive, so a null can enter through a
 * setter or a JSON null and is only smoothed over on read.
 */
package com.beldelio.network.result;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Java serialization works for the whole object because its only fields are an int and Strings,
 * both of which serialize without extra code.
 */
public class RoyaltyPass implements Serializable {

    /**
     * This is a primitive int, so a response without an "id" key leaves it at 0; it has no null
     * form and no normalizing getter.
     */
    @Expose
    @SerializedName("id")
    private int id;

    /**
     * Unlike the other text fields this one has no "" initializer, so it is null until the JSON or
     * setPassCode supplies a value; getPassCode hides that by returning "".
     */
    @Expose
    @SerializedName("passCode")
    private String passCode;

    /**
     * The "" initializers cover keys missing from the JSON. Gson builds the object through the
     * public no-argument constructor, so these defaults are already in place and a key the server
     * omits leaves its field at "". An explicit JSON null still overwrites the default with null.
     */
    @Expose
    @SerializedName("LeaseHolder")
    private String LeaseHolder = "";

    @Expose
    @SerializedName("LeaseHolderName")
    private String LeaseHolderName = "";

    @Expose
    @SerializedName("RoyaltypassCode")
    private String RoyaltypassCode = "";

    @Expose
    @SerializedName("LeaseType")
    private String LeaseType = "";

    @Expose
    @SerializedName("District")
    private String District = "";

    /**
     * Amounts, quantities and distances from here on are kept as text exactly as received; nothing
     * in this class parses or checks them.
     */
    @Expose
    @SerializedName("LeaseHolderAvailableBalance")
    private String LeaseHolderAvailableBalance = "";

    @Expose
    @SerializedName("BlockCode")
    private String BlockCode = "";

    @Expose
    @SerializedName("InitialQuantity")
    private String InitialQuantity = "";

    @Expose
    @SerializedName("DeductedAmount")
    private String DeductedAmount = "";

    @Expose
    @SerializedName("Distance")
    private String Distance = "";

    @Expose
    @SerializedName("TransportationDuration")
    private String TransportationDuration = "";

    @Expose
    @SerializedName("DriverName")
    private String DriverName = "";

    @Expose
    @SerializedName("LicenceNumber")
    private String LicenceNumber = "";

    @Expose
    @SerializedName("VehicalType")
    private String VehicalType = "";

    @Expose
    @SerializedName("MineralName")
    private String MineralName = "";

    @Expose
    @SerializedName("PurchaserName")
    private String PurchaserName = "";

    @Expose
    @SerializedName("PurchaserDistrict")
    private String PurchaserDistrict = "";

    @Expose
    @SerializedName("PurchaserBlock")
    private String PurchaserBlock = "";

    @Expose
    @SerializedName("PrintOccurance")
    private String PrintOccurance = "";

    @Expose
    @SerializedName("WeighbridgeName")
    private String WeighbridgeName = "";

    @Expose
    @SerializedName("WeighbridgeDistrict")
    private String WeighbridgeDistrict = "";

    @Expose
    @SerializedName("WeighbridgeBlock")
    private String WeighbridgeBlock = "";

    @Expose
    @SerializedName("Grade")
    private String Grade = "";

    /**
     * Dates and times are stored as the exact strings the server sends; this class checks and
     * converts no format.
     */
    @Expose
    @SerializedName("JournyStartDate")
    private String JournyStartDate = "";

    @Expose
    @SerializedName("JournyEnddate")
    private String JournyEnddate = "";

    @Expose
    @SerializedName("VehicalNumber")
    private String VehicalNumber = "";

    @Expose
    @SerializedName("DriverMobileNo")
    private String DriverMobileNo = "";

    @Expose
    @SerializedName("IssueDateTime")
    private String IssueDateTime = "";

    @Expose
    @SerializedName("LeaseExpiryDate")
    private String LeaseExpiryDate = "";

    @Expose
    @SerializedName("PrintDatetime")
    private String PrintDatetime = "";

    @Expose
    @SerializedName("Status")
    private String Status = "";

    @Expose
    @SerializedName("DestinationAddress")
    private String DestinationAddress = "";

    @Expose
    @SerializedName("TransporterName")
    private String TransporterName = "";

    /**
     * Both coordinates share this one string field, and this class never splits it.
     */
    @Expose
    @SerializedName("Lat_Long")
    private String Lat_Long = "";

    /**
     * This constructor is left explicit so Gson has a no-argument constructor to call; with it,
     * the field initializers above run before the JSON values are written in.
     */
    public RoyaltyPass() {
    }

    /**
     * Returns the raw int with no fallback, which is 0 when the key was absent.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Every String getter here follows this pattern. TextUtils.isEmpty is true for both null and
     * length 0, so a body with "LeaseHolder": null sets the field to null and this returns "",
     * while "X" comes back unchanged. Callers can therefore append or compare the result without a
     * null check.
     */
    public String getLeaseHolder() {
        return TextUtils.isEmpty(LeaseHolder) ?
                "" : LeaseHolder;
    }

    /**
     * Stores the argument as is, null included; only the getter turns null into "", so code that
     * reads the field directly would still see null.
     */
    public void setLeaseHolder(String leaseHolder) {
        LeaseHolder = leaseHolder;
    }

    public String getLeaseHolderName() {
        return TextUtils.isEmpty(LeaseHolderName) ?
                "" : LeaseHolderName;
    }

    public void setLeaseHolderName(String leaseHolderName) {
        LeaseHolderName = leaseHolderName;
    }

    public String getRoyaltypassCode() {
        return TextUtils.isEmpty(RoyaltypassCode) ?
                "" : RoyaltypassCode;
    }

    public void setRoyaltypassCode(String royaltypassCode) {
        RoyaltypassCode = royaltypassCode;
    }

    public String getLeaseType() {
        return TextUtils.isEmpty(LeaseType) ?
                "" : LeaseType;
    }

    public void setLeaseType(String leaseType) {
        LeaseType = leaseType;
    }

    public String getDistrict() {
        return TextUtils.isEmpty(District) ?
                "" : District;
    }

    public void setDistrict(String district) {
        District = district;
    }

    /**
     * A balance sent as "1500" returns "1500", and a missing one returns "". Integer.parseInt
     * rejects "" with NumberFormatException, so callers check for "" before converting.
     */
    public String getLeaseHolderAvailableBalance() {
        return TextUtils.isEmpty(LeaseHolderAvailableBalance) ?
                "" : LeaseHolderAvailableBalance;
    }

    public void setLeaseHolderAvailableBalance(String leaseHolderAvailableBalance) {
        LeaseHolderAvailableBalance = leaseHolderAvailableBalance;
    }

    public String getBlockCode() {
        return TextUtils.isEmpty(BlockCode) ?
                "" : BlockCode;
    }

    public void setBlockCode(String blockCode) {
        BlockCode = blockCode;
    }

    public String getInitialQuantity() {
        return TextUtils.isEmpty(InitialQuantity) ?
                "" : InitialQuantity;
    }

    public void setInitialQuantity(String initialQuantity) {
        InitialQuantity = initialQuantity;
    }

    public String getDeductedAmount() {
        return TextUtils.isEmpty(DeductedAmount) ?
                "" : DeductedAmount;
    }

    public void setDeductedAmount(String deductedAmount) {
        DeductedAmount = deductedAmount;
    }

    public String getDistance() {
        return TextUtils.isEmpty(Distance) ?
                "" : Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    public String getTransportationDuration() {
        return TextUtils.isEmpty(TransportationDuration) ?
                "" : TransportationDuration;
    }

    public void setTransportationDuration(String transportationDuration) {
        TransportationDuration = transportationDuration;
    }

    public String getDriverName() {
        return TextUtils.isEmpty(DriverName) ?
                "" : DriverName;
    }

    public void setDriverName(String driverName) {
        DriverName = driverName;
    }

    public String getLicenceNumber() {
        return TextUtils.isEmpty(LicenceNumber) ?
                "" : LicenceNumber;
    }

    public void setLicenceNumber(String licenceNumber) {
        LicenceNumber = licenceNumber;
    }

    public String getVehicalType() {
        return TextUtils.isEmpty(VehicalType) ?
                "" : VehicalType;
    }

    public void setVehicalType(String vehicalType) {
        VehicalType = vehicalType;
    }

    public String getMineralName() {
        return TextUtils.isEmpty(MineralName) ?
                "" : MineralName;
    }

    public void setMineralName(String mineralName) {
        MineralName = mineralName;
    }

    public String getPurchaserName() {
        return TextUtils.isEmpty(PurchaserName) ?
                "" : PurchaserName;
    }

    public void setPurchaserName(String purchaserName) {
        PurchaserName = purchaserName;
    }

    public String getPurchaserDistrict() {
        return TextUtils.isEmpty(PurchaserDistrict) ?
                "" : PurchaserDistrict;
    }

    public void setPurchaserDistrict(String purchaserDistrict) {
        PurchaserDistrict = purchaserDistrict;
    }

    public String getPurchaserBlock() {
        return TextUtils.isEmpty(PurchaserBlock) ?
                "" : PurchaserBlock;
    }

    public void setPurchaserBlock(String purchaserBlock) {
        PurchaserBlock = purchaserBlock;
    }

    public String getPrintOccurance() {
        return TextUtils.isEmpty(PrintOccurance) ?
                "" : PrintOccurance;
    }

    public void setPrintOccurance(String printOccurance) {
        PrintOccurance = printOccurance;
    }

    public String getWeighbridgeName() {
        return TextUtils.isEmpty(WeighbridgeName) ?
                "" : WeighbridgeName;
    }

    public void setWeighbridgeName(String weighbridgeName) {
        WeighbridgeName = weighbridgeName;
    }

    public String getWeighbridgeDistrict() {
        return TextUtils.isEmpty(WeighbridgeDistrict) ?
                "" : WeighbridgeDistrict;
    }

    public void setWeighbridgeDistrict(String weighbridgeDistrict) {
        WeighbridgeDistrict = weighbridgeDistrict;
    }

    public String getWeighbridgeBlock() {
        return TextUtils.isEmpty(WeighbridgeBlock) ?
                "" : WeighbridgeBlock;
    }

    public void setWeighbridgeBlock(String weighbridgeBlock) {
        WeighbridgeBlock = weighbridgeBlock;
    }

    public String getGrade() {
        return TextUtils.isEmpty(Grade) ?
                "" : Grade;
    }

    public void setGrade(String grade) {
        Grade = grade;
    }

    public String getJournyStartDate() {
        return TextUtils.isEmpty(JournyStartDate) ?
                "" : JournyStartDate;
    }

    public void setJournyStartDate(String journyStartDate) {
        JournyStartDate = journyStartDate;
    }

    public String getJournyEnddate() {
        return TextUtils.isEmpty(JournyEnddate) ?
                "" : JournyEnddate;
    }

    public void setJournyEnddate(String journyEnddate) {
        JournyEnddate = journyEnddate;
    }

    public String getVehicalNumber() {
        return TextUtils.isEmpty(VehicalNumber) ?
                "" : VehicalNumber;
    }

    public void setVehicalNumber(String vehicalNumber) {
        VehicalNumber = vehicalNumber;
    }

    public String getDriverMobileNo() {
        return TextUtils.isEmpty(DriverMobileNo) ?
                "" : DriverMobileNo;
    }

    public void setDriverMobileNo(String driverMobileNo) {
        DriverMobileNo = driverMobileNo;
    }

    public String getIssueDateTime() {
        return TextUtils.isEmpty(IssueDateTime) ?
                "" : IssueDateTime;
    }

    public void setIssueDateTime(String issueDateTime) {
        IssueDateTime = issueDateTime;
    }

    public String getLeaseExpiryDate() {
        return TextUtils.isEmpty(LeaseExpiryDate) ?
                "" : LeaseExpiryDate;
    }

    public void setLeaseExpiryDate(String leaseExpiryDate) {
        LeaseExpiryDate = leaseExpiryDate;
    }

    public String getPrintDatetime() {
        return TextUtils.isEmpty(PrintDatetime) ?
                "" : PrintDatetime;
    }

    public void setPrintDatetime(String printDatetime) {
        PrintDatetime = printDatetime;
    }

    public String getStatus() {
        return TextUtils.isEmpty(Status) ?
                "" : Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getDestinationAddress() {
        return TextUtils.isEmpty(DestinationAddress) ?
                "" : DestinationAddress;
    }

    public void setDestinationAddress(String destinationAddress) {
        DestinationAddress = destinationAddress;
    }

    public String getTransporterName() {
        return TextUtils.isEmpty(TransporterName) ?
                "" : TransporterName;
    }

    public void setTransporterName(String transporterName) {
        TransporterName = transporterName;
    }

    /**
     * Returns the combined coordinate text unchanged, or "", never null; any parsing of its parts
     * is left to the caller.
     */
    public String getLat_Long() {
        return TextUtils.isEmpty(Lat_Long) ?
                "" : Lat_Long;
    }

    public void setLat_Long(String latLong) {
        Lat_Long = latLong;
    }

    /**
     * This getter matters most here because passCode starts as null rather than "". A RoyaltyPass
     * built with new RoyaltyPass() and never filled gives "" from this getter while getId gives 0.
     */
    public String getPassCode() {
        return TextUtils.isEmpty(passCode) ?
                "" : passCode;
    }

    /**
     * Assigns through this. because the parameter shadows the field of the same name; the other
     * setters differ in case from their fields and need no qualifier.
     */
    public void setPassCode(String passCode) {
        this.passCode = passCode;
    }
}
