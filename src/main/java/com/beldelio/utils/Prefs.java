/*
 * Wraps one SharedPreferences object and gives each stored setting a typed getter and setter pair
 * under its own string key. Getters return a fixed default when the key was never written, so
 * those defaults decide what a fresh install sees. Setters write through edit() and commit(),
 * which stores the value synchronously on the calling thread and ignores the returned success
 * flag. Two settings work differently: the access menu list is stored as one Gson JSON string, and
 * the location-permission flag lives only in this object's memory.
 */
package com.beldelio.utils;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldelio.network.result.InnerAccessMenu;

import java.util.List;

public class Prefs {

	/**
	 * Shared by every accessor; getPrefs returns this same object, so callers can also read or
	 * edit keys directly.
	 */
	private SharedPreferences prefs;
	private String LANGUAGE = "language";

	private final String FIRST_LAUNCH_KEY = "first_launch";

	private final String IS_LOGGED = "is_logged";

	private final String IS_SOCIAL_LOGGED = "is_social_logged";

	private final String WELCOME_SCREEN_FLAG = "welcome_screen";

	private final String SESSION_ID = "session_id";

	private final String USER_FIRSTNAME = "user_firstname";

	private final String USER_LASTNAME = "user_lastname";

	private final String USER_GENDER = "user_gender";

	private final String USER_AVATAR = "user_avatar";

	private final String USER_EMAIL = "user_email";
	
	private final String USER_PROVIDER = "user_provider";

	private final String USER_ID = "user_id";

	private final String USER_ROLE = "user_role";
	
	private final String LAST_QUERIED_PAGE = "last_queried_page";
	
	private final String LAST_RECEIVED_PAGE = "last_received_page";
	
	private final String PAGES_COUNT = "pages_count";
	
	private final String LAST_UPDATED = "last_updated";
	
	private final String SAVED_TITLE = "saved_title";

	private final String SAVED_DESCRIPTION = "saved_description";
	
	private final String NO_ISSUES_DISPLAY = "no_issues_display";

	private final String TUTORIAL_SHOWN = "tutorial_shown";

	private final String GCM_REG_ID = "gcm_reg_id";

	private final String PROPERTY_APP_VERSION = "app_version";

	private final String LAST_UPGRADE_CALL = "last_upgrade_call";
	
	private final String LAST_RATING_CALL = "last_rating_call";
	
	private final String IS_APPLICATION_RATED = "is_application_rated";
	
	private final String IS_GPS_ATTENDANCE_ENABLE = "is_gps_attendance_enable";
	
	private final String PROFILE_MISSING_ALERT_ENABLE = "profile_missing_alert_enable";
	
	private final String IS_PHOTO_REQUIRED_CREATE_ISSUE = "is_photo_required_create_issue";
	
	private final String IS_ROAD_CHECKING_ENABLE = "is_road_checking_enable";
	
	private final String VIDEO_FOR_CITIZEN_ISSUE = "video_for_citizen_issue";
	
	private final String VIDEO_FOR_FIELD_REPORT = "video_for_field_report";
	
	private final String VIDEO_FOR_RCF = "video_for_rcf";

	private final String CATEGORY_UPGRADE_COUNT = "category_upgrade_count";
	
	private final String ISSUE_STATUS_UPGRADE_COUNT = "issue_status_upgrade_count";
	
	private String DEPT_UPGRADE_COUNT = "department_upgrade_count";
	
	private final String ZONE_UPGRADE_COUNT = "zone_upgrade_count";
	
	private final String OFFICE_UPGRADE_COUNT = "office_upgrade_count";
	
	private final String CITIZEN_ACL_UPGRADE_COUNT = "citizen_acl_upgrade_count";
	
	private final String TUTORIAL_POINT2_SHOWN = "tutorial_point2_shown";
	
	private String MENU_LIST = "access_menu_list";
	
	private String USER_MOBILE_NUMBER_VERIFIED = "user_mobile_number_verified";
	private String USER_NEW_MOBILE_NUMBER = "user_new_mobile_number";
	private String USER_MOBILE_NUMBER_EDITED_VERIFIED = "user_mobile_number_edited_verified";
	private String USER_MOBILE_NUMBER = "user_mobile_number";
	
	private String LAST_WEATHER_API_TIMESTAMP = "lastweathercalltime";
	private String LAST_WEATHER_API_TEMP = "lastweatherTemp";
	private String LAST_WEATHER_API_CityName = "lastweatherCityName";
	
	public Prefs(SharedPreferences pref){
		this.prefs = pref;
	}

	public SharedPreferences getPrefs() {
		return prefs;
	}
	
	public String getLanguage(){
		// Defaults to "en" when no language has been saved.
		return getPrefs().getString(LANGUAGE, "en");
	}
	
	public void setLanguage(String lang){
		getPrefs().edit().putString(LANGUAGE, lang).commit();
	}

	public boolean getWelcomeScreenFlag(){
		// Defaults to true, so the flag reads as set on a fresh install until
		// setWelcomeScreenFlag(false) is stored.
		return prefs.getBoolean(WELCOME_SCREEN_FLAG, true);
	}

	public void setWelcomeScreenFlag(boolean flag){
		prefs.edit().putBoolean(WELCOME_SCREEN_FLAG, flag).commit();
	}
	
	public boolean isFirstLaunch(){
		// True until setFirstLaunch(false) is stored; the value persists across restarts.
		return prefs.getBoolean(FIRST_LAUNCH_KEY, true);
	}
	
	public void setFirstLaunch(boolean flag){
		prefs.edit().putBoolean(FIRST_LAUNCH_KEY, flag).commit();
	}	

	public boolean isRoadCheckingEnable(){
		// This flag and the video flags below default to false until their setters store
		// otherwise.
		return prefs.getBoolean(IS_ROAD_CHECKING_ENABLE, false);
	}
	
	public void setRoadCheckingEnable(boolean flag){
		prefs.edit().putBoolean(IS_ROAD_CHECKING_ENABLE, flag).commit();
	}
	
	public boolean isVideo_for_rcf(){
		return prefs.getBoolean(VIDEO_FOR_RCF, false);
	}
	
	public void setVideo_for_rcf(boolean flag){
		prefs.edit().putBoolean(VIDEO_FOR_RCF, flag).commit();
	}
	
	public boolean isVideo_for_field_report(){
		return prefs.getBoolean(VIDEO_FOR_FIELD_REPORT, false);
	}
	
	public void setVideo_for_field_report(boolean flag){
		prefs.edit().putBoolean(VIDEO_FOR_FIELD_REPORT, flag).commit();
	}
	
	public boolean isVideo_for_citizen_issue(){
		return prefs.getBoolean(VIDEO_FOR_CITIZEN_ISSUE, false);
	}
	
	public void setVideo_for_citizen_issue(boolean flag){
		prefs.edit().putBoolean(VIDEO_FOR_CITIZEN_ISSUE, flag).commit();
	}
	
	public boolean isGpsAttendanceEnable(){
		return prefs.getBoolean(IS_GPS_ATTENDANCE_ENABLE, false);
	}
	
	public void setGpsAttendanceEnable(boolean flag){
		prefs.edit().putBoolean(IS_GPS_ATTENDANCE_ENABLE, flag).commit();
	}	
	
	/**
	 * Get profile Missing Alert enable flag
	 *   
	 *  */
	public boolean isProfileMissingAlertEnable(){
		// Defaults to false, so the alert flag stays off until enabled.
		return prefs.getBoolean(PROFILE_MISSING_ALERT_ENABLE, false);
	}
	
	/**
	 * Set profile Missing Alert enable flag
	 * 
	 * @param isEnable : value to set 
	 */
	public void setProfileMissingAlertEnable(boolean isEnable){
		prefs.edit().putBoolean(PROFILE_MISSING_ALERT_ENABLE, isEnable).commit();
	}	
	
	public boolean isPhotoRequiredCreateIssue(){
		// Defaults to true, unlike the other feature flags.
		return prefs.getBoolean(IS_PHOTO_REQUIRED_CREATE_ISSUE, true);
	}
	
	public void setIsPhotoRequiredCreateIssue(boolean flag){
		prefs.edit().putBoolean(IS_PHOTO_REQUIRED_CREATE_ISSUE, flag).commit();
	}
	
	public boolean isApplicationRated(){
		// Defaults to true, so the app reads as rated until setApplicationRated(false) is written.
		return prefs.getBoolean(IS_APPLICATION_RATED, true);
	}
	
	public void setApplicationRated(boolean flag){
		prefs.edit().putBoolean(IS_APPLICATION_RATED, flag).commit();
	}	
	
	/* User Params */

	public boolean isLogged(){
		// Defaults to false until setLogged(true) is stored.
		return prefs.getBoolean(IS_LOGGED, false);
	}
	
	public void setLogged(boolean flag){
		prefs.edit().putBoolean(IS_LOGGED, flag).commit();
	}	
	
	public boolean isSocialLogged(){
		return prefs.getBoolean(IS_SOCIAL_LOGGED, false);
	}
	
	public void setSocialLogged(boolean flag){
		prefs.edit().putBoolean(IS_SOCIAL_LOGGED, flag).commit();
	}	
	
	public String getSessionId(){
		// String getters here return an empty string rather than null when the key is unset.
		return prefs.getString(SESSION_ID, "");
	}
	
	public void setSessionId(String id){
		prefs.edit().putString(SESSION_ID, id).commit();
	}
	
	public void setUserGender(String s) {
		// Stores the lowercased form, e.g. "Male" becomes "male"; s must be non-null because
		// toLowerCase is called on it.
		prefs.edit().putString(USER_GENDER, s.toLowerCase()).commit();
	}

	public String getUserGender() {
		return prefs.getString(USER_GENDER, "");
	}
	
	public void setUserFirstname(String s) {
		prefs.edit().putString(USER_FIRSTNAME, s).commit();
	}

	public String getUserFirstname() {
		return prefs.getString(USER_FIRSTNAME, "");
	}
	
	public void setUserLastname(String s) {
		prefs.edit().putString(USER_LASTNAME, s).commit();
	}

	public String getUserLastname() {
		return prefs.getString(USER_LASTNAME, "");
	}
	
	public void setUserAvatar(String s) {
		prefs.edit().putString(USER_AVATAR, s).commit();
	}

	public String getUserAvatar() {
		return prefs.getString(USER_AVATAR, "");
	}
	
	public void setUserEmail(String s) {
		prefs.edit().putString(USER_EMAIL, s).commit();
	}
	
	public String getUserProvider() {
		return prefs.getString(USER_PROVIDER, "");
	}

	public void setUserProvider(String provider) {
		// A null provider is ignored, so the previously stored provider stays in place.
		if(provider != null){
			prefs.edit().putString(USER_PROVIDER, provider).commit();
		}
	}
	
	public String getUserEmail() {
		return prefs.getString(USER_EMAIL, "");
	}
	
	public void setUserID(String s) {
		prefs.edit().putString(USER_ID, s).commit();
	}

	public String getUserID() {
		return prefs.getString(USER_ID, "");
	}

	public void setCategoryUpgradeCount(int count) {
		prefs.edit().putInt(CATEGORY_UPGRADE_COUNT, count).commit();
	}

	public int getCategoryUpgradeCount() {
		// This and the other upgrade counts default to 0 when never stored.
		return prefs.getInt(CATEGORY_UPGRADE_COUNT, 0);
	}
	
	
	public void setIssueStatusUpgradeCount(int count) {
		prefs.edit().putInt(ISSUE_STATUS_UPGRADE_COUNT, count).commit();
	}

	public int getIssueStatusUpgradeCount() {
		return prefs.getInt(ISSUE_STATUS_UPGRADE_COUNT, 0);
	}
	
	
	public void setZoneUpgradeCount(int count) {
		prefs.edit().putInt(ZONE_UPGRADE_COUNT, count).commit();
	}

	public int getZoneUpgradeCount() {
		return prefs.getInt(ZONE_UPGRADE_COUNT, 0);
	}
	
	
	public void setOfficeUpgradeCount(int count) {
		prefs.edit().putInt(OFFICE_UPGRADE_COUNT, count).commit();
	}

	public int getOfficeUpgradeCount() {
		return prefs.getInt(OFFICE_UPGRADE_COUNT, 0);
	}
	
	public void setCitizenAclUpgradeCount(int count) {
		prefs.edit().putInt(CITIZEN_ACL_UPGRADE_COUNT, count).commit();
	}

	public int getCitizenAclUpgradeCount() {
		return prefs.getInt(CITIZEN_ACL_UPGRADE_COUNT, 0);
	}

	public void setUserRole(int roleid) {
		prefs.edit().putInt(USER_ROLE, roleid).commit();
	}

	public int getUserRole() {
		// Role id 0 is returned when no role has been saved.
		return prefs.getInt(USER_ROLE, 0);
	}
	
	public void setLastQueriedPage(int page) {
		prefs.edit().putInt(LAST_QUERIED_PAGE, page).commit();
	}

	public int getLastQueriedPage() {
		// Defaults to 1 while getLastReceivedPage defaults to 0, so on a fresh store the queried
		// page is one ahead of the received page.
		return prefs.getInt(LAST_QUERIED_PAGE, 1);
	}

	public void setLastReceivedPage(int page) {
		prefs.edit().putInt(LAST_RECEIVED_PAGE, page).commit();
	}

	public int getLastReceivedPage() {
		return prefs.getInt(LAST_RECEIVED_PAGE, 0);
	}

	public void setPagesCount(int pc) {
		prefs.edit().putInt(PAGES_COUNT, pc).commit();
	}

	public int getPagesCount() {
		return prefs.getInt(PAGES_COUNT, 0);
	}

	public void setLastUpdated(int ts) {
		prefs.edit().putInt(LAST_UPDATED, ts).commit();
	}

	public int getLastUpdated() {
		// Stored as an int, unlike the long values used for the upgrade, rating and weather call
		// times.
		return prefs.getInt(LAST_UPDATED, 0);
	}

	/* Saved title */

	public void setSavedTitle(String msg) {
		prefs.edit().putString(SAVED_TITLE, msg).commit();
	}

	public String getSavedTitle() {
		return prefs.getString(SAVED_TITLE, "");
	}

	/* Application version */

	public int getAppVersion() {
		// 0 when no app version has been recorded.
		return prefs.getInt(PROPERTY_APP_VERSION, 0);
	}

	public void setAppVersion(int i) {
		prefs.edit().putInt(PROPERTY_APP_VERSION, i).commit();
	}

	/* Last Upgrade call */

	public long getLastUpgradeCall() {
		// 0 when no upgrade call time has been recorded.
		return prefs.getLong(LAST_UPGRADE_CALL, 0);
	}

	public void setLastUpgradeCall(long i) {
		prefs.edit().putLong(LAST_UPGRADE_CALL, i).commit();
	}

	
	/* Last Rating Call */

	public long getLastRatingCall() {
		return prefs.getLong(LAST_RATING_CALL, 0);
	}

	public void setLastRatingCall(long i) {
		prefs.edit().putLong(LAST_RATING_CALL, i).commit();
	}
	
	
	/* GCM registration ID */

	public String getGCMRegistrationID() {
		return prefs.getString(GCM_REG_ID, "");
	}

	public void setGCMRegistrationID(String id) {
		prefs.edit().putString(GCM_REG_ID, id).commit();
	}
	
	
	public void setSavedDescription(String msg) {
		prefs.edit().putString(SAVED_DESCRIPTION, msg).commit();
	}

	public String getSavedDescription() {
		return prefs.getString(SAVED_DESCRIPTION, "");
	}

	public boolean isNoIssuesDisplay() {
		return prefs.getBoolean(NO_ISSUES_DISPLAY, false);
	}

	public void setNoIssuesDisplay(boolean value) {
		prefs.edit().putBoolean(NO_ISSUES_DISPLAY, value).commit();
	}

	public boolean isTutorialShown(){
		// Defaults to false until setTutorialShown(true) is stored.
		return prefs.getBoolean(TUTORIAL_SHOWN, false);
	}
	
	public void setTutorialShown(boolean flag){
		prefs.edit().putBoolean(TUTORIAL_SHOWN, flag).commit();
	}
	
	
	public boolean isTutorialPoint2Shown(){
		// Reads the same key as getTutorialPoint2Shown and reports true when the stored count is a
		// multiple of 4; e.g. 0 (the default) and 8 give true, 5 gives false.
		return (prefs.getLong(TUTORIAL_POINT2_SHOWN, 0) % 4 == 0);
	}
	
	public void setTutorialPoint2Shown(long lastCall){
		// Overwrites the counter that isTutorialPoint2Shown tests; the caller supplies the new
		// value.
		prefs.edit().putLong(TUTORIAL_POINT2_SHOWN, lastCall).commit();
	}
	
	
	public long getTutorialPoint2Shown(){
		return prefs.getLong(TUTORIAL_POINT2_SHOWN, 0);
	}
		

	public void setUserMobileNumber(String mobileNo) {
		prefs.edit().putString(USER_MOBILE_NUMBER, mobileNo).commit();
	}
	
	public String getUserMobileNumber() {
		return prefs.getString(USER_MOBILE_NUMBER, "");
	}
	
	public void setUserMobileNumberVerified(boolean isVerify) {
		prefs.edit().putBoolean(USER_MOBILE_NUMBER_VERIFIED, isVerify).commit();
	}
	
	public boolean isUserMobileNumberVerified() {
		// Defaults to false until a verification is stored.
		return prefs.getBoolean(USER_MOBILE_NUMBER_VERIFIED, false);
	}
	
		
	public void setUserNewMobileNumber(String mobileNo) {
		prefs.edit().putString(USER_NEW_MOBILE_NUMBER, mobileNo).commit();
	}
	
	public String getUserNewMobileNumber() {
		return prefs.getString(USER_NEW_MOBILE_NUMBER, "");
	}
	
	
	public void setUserMobileNumberEditedVerified(boolean isVerify) {
		// Uses getPrefs(), which returns the same store as the prefs field.
		getPrefs().edit().putBoolean(USER_MOBILE_NUMBER_EDITED_VERIFIED, isVerify).commit();
	}

	
	public boolean isUserMobileNumberEditedVerified() {
		return getPrefs().getBoolean(USER_MOBILE_NUMBER_EDITED_VERIFIED, false);
	}
	
	public long getLastWeatherApiTime() {
		// 0 when no weather call time has been stored.
		return prefs.getLong(LAST_WEATHER_API_TIMESTAMP, 0L);
	}

	public void setLastWeatherApiTime(long callTimeInMillis) {
		prefs.edit().putLong(LAST_WEATHER_API_TIMESTAMP, callTimeInMillis).commit();
	}

	
	public String getLastWeatherApiTemp() {
		return prefs.getString(LAST_WEATHER_API_TEMP, "");
	}

	public void setLastWeatherApiTemp(String temp) {
		prefs.edit().putString(LAST_WEATHER_API_TEMP,temp).commit();
	}
	
	
	public String getLastWeatherApiCity() {
		return prefs.getString(LAST_WEATHER_API_CityName, "");
	}

	public void setLastWeatherApiCity(String CityName) {
		prefs.edit().putString(LAST_WEATHER_API_CityName, CityName).commit();
	}


	/**
	 * Held only in this object's memory and never written to SharedPreferences, so it reads false
	 * again for any new Prefs object or after a restart.
	 */
	private boolean isLocationPermissionDeniedBefore = false;
	public boolean isLocationPermissionDeniedBefore() {
		return isLocationPermissionDeniedBefore;
	}
	
	public void setIsLocationPermissionDeniedBefore(boolean flag) {
		isLocationPermissionDeniedBefore = flag;
	}
	
	
	public void setDepartmentUpgradeCount(int count) {
		getPrefs().edit().putInt(DEPT_UPGRADE_COUNT, count).commit();
	}
	
	public int getDepartmentUpgradeCount() {
		return getPrefs().getInt(DEPT_UPGRADE_COUNT, 0);
	}
	
	
	
	
	 /**
	  * Returns null when the key is unset or was cleared by setMenuList(null); otherwise Gson
	  * rebuilds the list from the stored JSON.
	  */
	 public List<InnerAccessMenu> getMenuList(){

	    	Gson gson = new Gson();
	    	String json = prefs.getString(MENU_LIST, null);
	    	if(json == null){
	    		return null;
	    	}
	        // The anonymous TypeToken subclass keeps the List<InnerAccessMenu> element type at
	        // runtime, so Gson builds InnerAccessMenu objects rather than generic maps.
	        return gson.fromJson(json, new TypeToken<List<InnerAccessMenu>>(){}.getType());
	    }
	    
	    public void setMenuList(List<InnerAccessMenu> menuArray){
	    	if(menuArray == null){
	    		// Putting a null string removes the key in SharedPreferences, so getMenuList then
	    		// sees its null default.
	    		prefs.edit().putString(MENU_LIST, null).commit();
	    	}else{
		    	Gson gson = new Gson();
		        // The whole list is serialized to one JSON string and stored under a single key.
		        String json = gson.toJson(menuArray);
		        prefs.edit().putString(MENU_LIST, json).commit();
	    	}
	    }
}
