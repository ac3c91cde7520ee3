/*
 * Creates a new issue on the server. The media file path, title and description come in as
 * execution parameters. Location, category, geocoding, address, area and device fields are set
 * through setters beforehand, and all of them are forwarded in one WebService.createIssue call.
 * The returned issue details stay available through getResult. A non-null result with isSuccess
 * true gives true; any exception is printed and gives false.
 */
package com.beldelio.network.task;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.beldelio.network.NetworkException;
import com.beldelio.network.WebService;
import com.beldelio.network.result.Geocoder;
import com.beldelio.network.result.IssueDetailsResult;

import java.io.File;

/**
 * This is network task class for creating issue.
 * 
 *
 */
public class CreateIssueTask extends NetworkTask {
	private IssueDetailsResult result;
	private LatLng location;
	/**
	 * Both default to 0 if their setters are never called, and that 0 is sent as is.
	 */
	private int category, subCategory;
	private Geocoder.GeocoderResults geoResults;
	private String address;
	/**
	 * Forwarded unchanged to createIssue; defaults to false when setVideoPost is not called.
	 */
	private boolean isVideoPost = false;

	private String appVersion;
	private String OSVersion;
	private String deviceModel;
	private String date;
	private String manualAddress;
	private String village;
	private String areaId;
	private String zoneId,zoneName;
	private String wardId,wardName;

	public CreateIssueTask(Context context, NetworkTaskListener listener, String message, boolean showProgress) {
		super(context, message, listener, showProgress);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Expects at least three elements: file path (may be null), title and description. A
		// shorter array throws here, before the try, and is not caught.
		String imgFilePath = params[0];
		String title = params[1];
		String description = params[2];

		File file = null;
		try {
			// A null path leaves file null, and that null is passed to createIssue as it is.
			if (imgFilePath != null)
				file = new File(imgFilePath);

			// String fields whose setters were not called are still null and are passed through
			// unchanged. The argument order must match createIssue's parameter list exactly.
			result = new WebService().createIssue(file, title, description, category, subCategory, location, geoResults, address, isVideoPost, appVersion, OSVersion, deviceModel,
					date, manualAddress, village, areaId, zoneId,zoneName, wardId,wardName);
			return (result != null && result.isSuccess()) ? true : false;

		} catch (NetworkException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public IssueDetailsResult getResult() {
		return result;
	}

	public boolean isVideoPost() {
		return isVideoPost;
	}

	public void setVideoPost(boolean isVideoPost) {
		this.isVideoPost = isVideoPost;
	}

	/**
	 * date is taken as an already formatted string; this class does no formatting of it.
	 */
	public void setDate(String date) {
		this.date = date;
	}

	public void setLocation(LatLng location) {
		this.location = location;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setSubCategory(int subCategory) {
		this.subCategory = subCategory;
	}

	public void setGeoResults(Geocoder.GeocoderResults results) {
		this.geoResults = results;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setOSVersion(String OSVersion) {
		this.OSVersion = OSVersion;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getManualAddress() {
		return manualAddress;
	}

	public void setManualAddress(String manualAddress) {
		this.manualAddress = manualAddress;
	}

	public String getVillage() {
		return village;
	}

	public void setVillage(String village) {
		this.village = village;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getZoneId() {
		return zoneId;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}
	
	public String getWardId() {
		return wardId;
	}

	public void setWardId(String wardId) {
		this.wardId = wardId;
	}

	public String getWardName() {
		return wardName;
	}

	public void setWardName(String wardName) {
		this.wardName = wardName;
	}

}
