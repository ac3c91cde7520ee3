/*
 * Carries the server's login reply: the success flag, the signed-in user, an error and a message,
 * a set of boolean feature switches, several integer upgrade values, the access menu entries and
 * the category and zone lists. Gson fills each field from the JSON key in its annotation. Nothing
 * is computed here, and every getter returns the stored value or reference as it is.
 */
package com.beldelio.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.beldelio.model.Category;
import com.beldelio.model.Zone;

import java.util.List;

public class LoginResult {

    /**
     * user and error stay null when their keys are absent from the reply, and success stays false,
     * so a reply without a success key reads as a failure.
     */
    @Expose
    @SerializedName("success")
    private boolean success;
    @Expose
    @SerializedName("user")
    private InnerUser user;
    @Expose
    @SerializedName("error")
    private InnerError error;
    /**
     * The server_*_upgrade values are plain ints that are only stored and returned here; a missing
     * key leaves 0.
     */
    @Expose
    @SerializedName("server_category_upgrade")
    private int server_category_upgrade;

    /**
     * The feature switches from here through video_for_rcf are primitive booleans, so a key the
     * reply omits reads as false.
     */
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
    @SerializedName("server_zone_upgrade")
    private int server_zone_upgrade;
    @Expose
    @SerializedName("is_phone_verified")
    private boolean is_phone_verified;
    /**
     * Free text from the server, kept as received and null when absent.
     */
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("server_citizen_acl_upgrade")
    private int server_citizen_acl_upgrade;
    /**
     * Gson builds this list of InnerAccessMenu objects from the JSON array. It is null, not empty,
     * when the key is absent, and the getter hands out the same list, so changes made to it show
     * through this object.
     */
    @Expose
    @SerializedName("access_menu_list")
    private List<InnerAccessMenu> access_menu_list;
    @Expose
    @SerializedName("server_issuestatus_upgrade")
    private int server_issuestatus_upgrade;
    /**
     * profile_missing_alert and is_photo_required_create_issue are primitive like the switches
     * above and default to false.
     */
    @Expose
    @SerializedName("profile_missing_alert")
    private boolean profile_missing_alert;
    @Expose
    @SerializedName("is_photo_required_create_issue")
    private boolean is_photo_required_create_issue;

    /**
     * Category and Zone come from the app's model package, so Gson maps the categories and zones
     * arrays straight onto those model classes.
     */
    @Expose
    @SerializedName("categories")
    private List<Category> categories;
    @Expose
    @SerializedName("zones")
    private List<Zone> zones;
    @Expose
    @SerializedName("server_department_upgrade")
    private int server_department_upgrade;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public InnerUser getUser() {
        return user;
    }

    public void setUser(InnerUser user) {
        this.user = user;
    }

    public InnerError getError() {
        return error;
    }

    public void setError(InnerError error) {
        this.error = error;
    }

    public int getServerCategoryUpgrade() {
        return server_category_upgrade;
    }

    public void setServerCategoryUpgrade(int server_category_upgrade) {
        this.server_category_upgrade = server_category_upgrade;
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

    public int getServerZoneUpgrade() {
        return server_zone_upgrade;
    }

    public void setServerZoneUpgrade(int server_zone_upgrade) {
        this.server_zone_upgrade = server_zone_upgrade;
    }

    public boolean isPhoneVerified() {
        return is_phone_verified;
    }

    public void setPhoneVerified(boolean is_phone_verified) {
        this.is_phone_verified = is_phone_verified;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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

    public int getServerIssueStatusUpgrade() {
        return server_issuestatus_upgrade;
    }

    public void setServerIssueStatusUpgrade(int server_issuestatus_upgrade) {
        this.server_issuestatus_upgrade = server_issuestatus_upgrade;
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

    /**
     * Unlike the other upgrade values, this pair lacks the Server prefix in its accessor names,
     * though it reads and writes server_department_upgrade.
     */
    public int getDepartmentUpgrade() {
        return server_department_upgrade;
    }

    public void setDepartmentUpgrade(int server_department_upgrade) {
        this.server_department_upgrade = server_department_upgrade;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public List<Zone> getZones() {
        return zones;
    }

    public void setZones(List<Zone> zones) {
        this.zones = zones;
    }
}
