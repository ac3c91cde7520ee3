/*
 * Holds the decoded reply of an upgrade check: a success flag, an optional error, a set of numeric
 * upgrade markers and the server's access menu tree. Gson fills the fields from the keys named in
 * each @SerializedName, and the plain getters and setters then read and change them with no checks
 * or conversions. The nested UpgradeUser carries per-area markers and feature switches, and its
 * upgrade_300 entry points to an UpgradeAndroid with version and reminder data. Nothing here is
 * computed, so every rule about these values lives in the code that reads them.
 */
package com.beldelio.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Keys absent from the JSON leave their Java defaults: 0 for the int, false for the boolean, and
 * null for user, error and the menu list, so readers must null-check those three.
 */
public class CheckUpgradeResult {

	@Expose
	@SerializedName("user")
	private UpgradeUser user;
	
	@Expose
	@SerializedName("success")
	private boolean success;
	
	@Expose
	@SerializedName("error")
	private InnerError error;
	
	/**
	 * Top-level counterpart of UpgradeUser's citizen_acl_upgrade; the two are filled from
	 * different JSON keys and are never compared or synchronised in this class.
	 */
	@Expose
	@SerializedName("server_citizen_acl_upgrade")
	private int server_citizen_acl_upgrade;
	
	/**
	 * Each entry is an InnerAccessMenu that can itself hold child and sub-child lists, so this is
	 * the root of a tree rather than a flat list.
	 */
	@Expose
	@SerializedName("access_menu_list")
	private List<InnerAccessMenu> access_menu_list;

	public UpgradeUser getUser() {
		return user;
	}

	public void setUser(UpgradeUser user) {
		this.user = user;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public InnerError getError() {
		return error;
	}

	public void setError(InnerError error) {
		this.error = error;
	}

	public int getServerCitizenAclUpgrade() {
		return server_citizen_acl_upgrade;
	}

	public void setServerCitizenAclUpgrade(int server_citizen_acl_upgrade) {
		this.server_citizen_acl_upgrade = server_citizen_acl_upgrade;
	}
	
	public List<InnerAccessMenu> getAccessMenuList() {
		return access_menu_list;
	}

	public void setAccessMenuList(List<InnerAccessMenu> access_menu_list) {
		this.access_menu_list = access_menu_list;
	}

	/**
	 * Groups the per-user upgrade markers and feature switches; the int markers stay 0 and the
	 * booleans stay false whenever the server omits them.
	 */
	public class UpgradeUser {
		
		@Expose
		@SerializedName("category_upgrade")
		private int category_upgrade;
		
		@Expose
		@SerializedName("office_upgrade")
		private int office_upgrade;
		
		@Expose
		@SerializedName("zone_upgrade")
		private int zone_upgrade;
		
		@Expose
		@SerializedName("citizen_acl_upgrade")
		private int citizen_acl_upgrade;
		
		@Expose
		@SerializedName("issuestatus_upgrade")
		private int issuestatus_upgrade;
		
		@Expose
		@SerializedName("department_upgrade")
		private int department_upgrade;
		
		/**
		 * The only nested object in UpgradeUser; it is null when the key is missing, so callers of
		 * getUpgrade_300() need a null check before reading version or notes.
		 */
		@Expose
		@SerializedName("upgrade_300")
		private UpgradeAndroid upgrade_300;
		
		@Expose
		@SerializedName("is_gps_attendance_enable")
		private boolean is_gps_attendance_enable;
		
		@Expose
		@SerializedName("is_road_checking_enable")
		private boolean is_road_checking_enable;
		
		@Expose
		@SerializedName("video_for_citizen_issue")
		private boolean video_for_citizen_issue;
		
		@Expose
		@SerializedName("video_for_field_report")
		private boolean video_for_field_report;
		
		@Expose
		@SerializedName("video_for_rcf")
		private boolean video_for_rcf;
		
		@Expose
		@SerializedName("is_photo_required_create_issue")
		private boolean is_photo_required_create_issue;
		
		@Expose
		@SerializedName("profile_missing_alert")
		private boolean profile_missing_alert;
		
		public int getCategoryUpgrade() {
			return category_upgrade;
		}

		public void setCategoryUpgrade(int category_upgrade) {
			this.category_upgrade = category_upgrade;
		}

		public UpgradeAndroid getUpgrade_300() {
			return upgrade_300;
		}

		public void setUpgrade_300(UpgradeAndroid android) {
			this.upgrade_300 = android;
		}
		
		public int getZoneUpgrade() {
			return zone_upgrade;
		}

		public void setZoneUpgrade(int zone_upgrade) {
			this.zone_upgrade = zone_upgrade;
		}
		
		public int getOfficeUpgrade() {
			return office_upgrade;
		}

		public void setOfficeUpgrade(int office_upgrade) {
			this.office_upgrade = office_upgrade;
		}

		public boolean isGpsAttendanceEnable() {
			return is_gps_attendance_enable;
		}

		public void setGpsAttendanceEnable(boolean is_gps_attendance_enable) {
			this.is_gps_attendance_enable = is_gps_attendance_enable;
		}

		public boolean isRoadCheckingEnable() {
			return is_road_checking_enable;
		}

		public void setRoadCheckingEnable(boolean is_road_checking_enable) {
			this.is_road_checking_enable = is_road_checking_enable;
		}

		public boolean isVideoForCitizenIssue() {
			return video_for_citizen_issue;
		}

		public void setVideoForCitizenIssue(boolean video_for_citizen_issue) {
			this.video_for_citizen_issue = video_for_citizen_issue;
		}

		public boolean isVideoForFieldReport() {
			return video_for_field_report;
		}

		public void setVideoForFieldReport(boolean video_for_field_report) {
			this.video_for_field_report = video_for_field_report;
		}

		public boolean isVideoForRcf() {
			return video_for_rcf;
		}

		public void setVideoForRcf(boolean video_for_rcf) {
			this.video_for_rcf = video_for_rcf;
		}

		public int getCitizenAclUpgrade() {
			return citizen_acl_upgrade;
		}

		public void setCitizenAclUpgrade(int citizen_acl_upgrade) {
			this.citizen_acl_upgrade = citizen_acl_upgrade;
		}

		public int getIssueStatusUpgrade() {
			return issuestatus_upgrade;
		}

		public void setIssueStatusUpgrade(int issuestatus_upgrade) {
			this.issuestatus_upgrade = issuestatus_upgrade;
		}

		public boolean isProfileMissingAlert() {
			return profile_missing_alert;
		}

		public void setProfileMissingAlert(boolean profile_missing_alert) {
			this.profile_missing_alert = profile_missing_alert;
		}

		public boolean isPhotoRequiredCreateIssue() {
			return is_photo_required_create_issue;
		}

		public void setPhotoRequiredCreateIssue(boolean is_photo_required_create_issue) {
			this.is_photo_required_create_issue = is_photo_required_create_issue;
		}

		public int getDepartmentUpgrade() {
			return department_upgrade;
		}

		public void setDepartmentUpgrade(int department_upgrade) {
			this.department_upgrade = department_upgrade;
		}

	}
	
	/**
	 * Version-update details nested under upgrade_300; priority and release_notes are free strings
	 * with no allowed values enforced here, and latest_version and reminder_days default to 0 when
	 * absent.
	 */
	public class UpgradeAndroid {

		@Expose
		@SerializedName("priority")
		private String priority;
		
		@Expose
		@SerializedName("latest_version")
		private int latest_version;
		
		@Expose
		@SerializedName("release_notes")
		private String release_notes;
		
		@Expose
		@SerializedName("reminder_days")
		private int reminder_days;
		
		public String getPriority() {
			return priority;
		}

		public void setPriority(String priority) {
			this.priority = priority;
		}

		public int getLatest_version() {
			return latest_version;
		}

		public void setLatest_version(int latest_version) {
			this.latest_version = latest_version;
		}

		public String getRelease_notes() {
			return release_notes;
		}

		public void setRelease_notes(String release_notes) {
			this.release_notes = release_notes;
		}

		public int getReminder_days() {
			return reminder_days;
		}

		public void setReminder_days(int reminder_days) {
			this.reminder_days = reminder_days;
		}

	}
	
}
