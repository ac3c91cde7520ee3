/*
 * Carries one delivery challan record, Gson-mapped from keys whose spelling must match the server
 * exactly, including TinNo, Villege_Pincode and JournyEnddate. Every text field except challanCode
 * starts as an empty string. Every String getter passes its field through TextUtils.isEmpty, so
 * callers receive "" instead of null even when the JSON held an explicit null or a setter stored
 * one. Setters assign without checks, so a null stays in the field and is only hidden on read.
 * Implementing Serializable lets the object be written with Java serialization, for example into a
 * Bundle.
 */
package com.beldelio.network.result;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * renaming a field makes previously serialized instances unreadable.
 */
public class DcChallan implements Serializable {

	/**
	 * The numeric id defaults to 0 when the key is missing, so 0 cannot be told apart from an
	 * absent id.
	 */
	@Expose
	@SerializedName("id")
	private int id;

	/**
	 * Empty-string defaults apply when an instance is built through its no-argument constructor; a
	 * key present with a JSON null can still overwrite them with null.
	 */
	@Expose
	@SerializedName("TinNo")
	private String TinNo = "";

	@Expose
	@SerializedName("DeliveryChallanNo")
	private String DeliveryChallanNo = "";

	@Expose
	@SerializedName("Village_SurveyNo")
	private String Village_SurveyNo = "";

	@Expose
	@SerializedName("Stockist_Reg_No")
	private String Stockist_Reg_No = "";

	@Expose
	@SerializedName("Stockist")
	private String Stockist = "";

	@Expose
	@SerializedName("Villege_Pincode")
	private String Villege_Pincode = "";

	@Expose
	@SerializedName("VehicalType")
	private String VehicalType = "";

	@Expose
	@SerializedName("VehicalNumber")
	private String VehicalNumber = "";

	@Expose
	@SerializedName("Purchaser")
	private String Purchaser = "";

	@Expose
	@SerializedName("MineralName")
	private String MineralName = "";

	@Expose
	@SerializedName("Grade")
	private String Grade = "";

	@Expose
	@SerializedName("District")
	private String District = "";

	@Expose
	@SerializedName("BlockCode")
	private String BlockCode = "";

	@Expose
	@SerializedName("InitialQuantity")
	private String InitialQuantity = "";

	@Expose
	@SerializedName("JournyStartDate")
	private String JournyStartDate = "";

	@Expose
	@SerializedName("JournyEnddate")
	private String JournyEnddate = "";

	@Expose
	@SerializedName("DriverName")
	private String DriverName = "";

	@Expose
	@SerializedName("LicenceNumber")
	private String LicenceNumber = "";

	@Expose
	@SerializedName("IssueDateTime")
	private String IssueDateTime = "";

	/**
	 * Unlike the other text fields it has no initializer, so it stays null until it is set or read
	 * from JSON; getChallanCode still returns "" in that case.
	 */
	@Expose
	@SerializedName("challanCode")
	private String challanCode;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * TextUtils.isEmpty is true for both null and a zero-length string, so a null TinNo and ""
	 * both give ""; whitespace such as " " is not empty and is returned unchanged.
	 */
	public String getTinNo() {
		return !TextUtils.isEmpty(TinNo) ? TinNo : "";
	}

	/**
	 * Stores the argument as given, null included; the matching getter, not the setter, is what
	 * turns null into "".
	 */
	public void setTinNo(String tinNo) {
		TinNo = tinNo;
	}

	public String getDeliveryChallanNo() {
		return !TextUtils.isEmpty(DeliveryChallanNo) ? DeliveryChallanNo : "";
	}

	public void setDeliveryChallanNo(String deliveryChallanNo) {
		DeliveryChallanNo = deliveryChallanNo;
	}

	public String getVillage_SurveyNo() {
		return !TextUtils.isEmpty(Village_SurveyNo) ? Village_SurveyNo : "";
	}

	public void setVillage_SurveyNo(String village_SurveyNo) {
		Village_SurveyNo = village_SurveyNo;
	}

	public String getStockist_Reg_No() {
		return !TextUtils.isEmpty(Stockist_Reg_No) ? Stockist_Reg_No : "";
	}

	public void setStockist_Reg_No(String stockist_Reg_No) {
		Stockist_Reg_No = stockist_Reg_No;
	}

	public String getStockist() {
		return !TextUtils.isEmpty(Stockist) ? Stockist : "";
	}

	public void setStockist(String stockist) {
		Stockist = stockist;
	}

	public String getVillege_Pincode() {
		return !TextUtils.isEmpty(Villege_Pincode) ? Villege_Pincode : "";
	}

	public void setVillege_Pincode(String villege_Pincode) {
		Villege_Pincode = villege_Pincode;
	}

	public String getVehicalType() {
		return !TextUtils.isEmpty(VehicalType) ? VehicalType : "";
	}

	public void setVehicalType(String vehicalType) {
		VehicalType = vehicalType;
	}

	public String getVehicalNumber() {
		return !TextUtils.isEmpty(VehicalNumber) ? VehicalNumber : "";
	}

	public void setVehicalNumber(String vehicalNumber) {
		VehicalNumber = vehicalNumber;
	}

	public String getPurchaser() {
		return !TextUtils.isEmpty(Purchaser) ? Purchaser : "";
	}

	public void setPurchaser(String purchaser) {
		Purchaser = purchaser;
	}

	public String getMineralName() {
		return !TextUtils.isEmpty(MineralName) ? MineralName : "";
	}

	public void setMineralName(String mineralName) {
		MineralName = mineralName;
	}

	public String getGrade() {
		return !TextUtils.isEmpty(Grade) ? Grade : "";
	}

	public void setGrade(String grade) {
		Grade = grade;
	}

	public String getDistrict() {
		return !TextUtils.isEmpty(District) ? District : "";
	}

	public void setDistrict(String district) {
		District = district;
	}

	public String getBlockCode() {
		return !TextUtils.isEmpty(BlockCode) ? BlockCode : "";
	}

	public void setBlockCode(String blockCode) {
		BlockCode = blockCode;
	}

	/**
	 * Quantity is kept as text, so any arithmetic on it needs parsing by the caller, and an empty
	 * result means either no value or a blank one.
	 */
	public String getInitialQuantity() {
		return !TextUtils.isEmpty(InitialQuantity) ? InitialQuantity : "";
	}

	public void setInitialQuantity(String initialQuantity) {
		InitialQuantity = initialQuantity;
	}

	/**
	 * Journey dates come back as raw strings, with no parsing or format check here.
	 */
	public String getJournyStartDate() {
		return !TextUtils.isEmpty(JournyStartDate) ? JournyStartDate : "";
	}

	public void setJournyStartDate(String journyStartDate) {
		JournyStartDate = journyStartDate;
	}

	public String getJournyEnddate() {
		return !TextUtils.isEmpty(JournyEnddate) ? JournyEnddate : "";
	}

	public void setJournyEnddate(String journyEnddate) {
		JournyEnddate = journyEnddate;
	}

	public String getDriverName() {
		return !TextUtils.isEmpty(DriverName) ? DriverName : "";
	}

	public void setDriverName(String driverName) {
		DriverName = driverName;
	}

	public String getLicenceNumber() {
		return !TextUtils.isEmpty(LicenceNumber) ? LicenceNumber : "";
	}

	public void setLicenceNumber(String licenceNumber) {
		LicenceNumber = licenceNumber;
	}

	public String getIssueDateTime() {
		return !TextUtils.isEmpty(IssueDateTime) ? IssueDateTime : "";
	}

	public void setIssueDateTime(String issueDateTime) {
		IssueDateTime = issueDateTime;
	}

	public String getChallanCode() {
		return !TextUtils.isEmpty(challanCode) ? challanCode : "";
	}

	public void setChallanCode(String challanCode) {
		this.challanCode = challanCode;
	}
}
