/*
 * Collects the profile, device and upgrade-count values through setters, then on the background
 * thread calls WebService.register and keeps the LoginResult for getResult. On success, three
 * preference writes run inside doInBackground, before the base class calls the listener. A
 * listener that reads the preferences therefore already sees the new session. Any exception is
 * printed and reported as failure.
 */
package com.beldelio.network.task;

import android.content.Context;

import com.beldelio.UMApp;
import com.beldelio.network.NetworkException;
import com.beldelio.network.WebService;
import com.beldelio.network.result.LoginResult;

/**
 * Registers a new user with the values given through the setters (no avatar). On success the
 * returned session is stored in the preferences; the user counts as logged in only once the
 * phone is verified, which CodeVerificationActivity records.
 */
public class RegisterTask extends NetworkTask {

    private LoginResult result;

    private String firstName;
    private String lastName;
    private String gender;
    private String email;
    private String password;
    private String deviceToken;
    private String appVersion;
    private String platform;
    private String OSVersion;
    private String deviceModel;
    /**
     * These four values are sent as strings, exactly as they were set. Each stays null when its
     * setter was not called.
     */
    private String categoryUpgradeCount;
    private String zoneUpgradeCount;
    private String citizenAclUpgrade;
    private String issueStatusUpgrade;

    /**
     * The listener is given here, and the base class calls it on completion with the boolean that
     * doInBackground returns.
     */
    public RegisterTask(Context context, NetworkTaskListener networkTaskListener, String progressMsg, boolean showProgressDialog) {
        super(context, progressMsg, networkTaskListener, showProgressDialog);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // The argument order is not the field order. The fifth slot is null, and gender goes
            // between categoryUpgradeCount and zoneUpgradeCount, so any change here must follow
            // register's parameter list position by position.
            result = new WebService().register(email, password, firstName, lastName, null, deviceToken, appVersion, platform, OSVersion, deviceModel, categoryUpgradeCount, gender, zoneUpgradeCount, citizenAclUpgrade, issueStatusUpgrade);
            // A null reply makes this call throw. The Exception catch below turns that into false
            // and leaves result null.
            if (result.isSuccess()) {
                UMApp.getApp().getPrefs().setUserProvider("");
                UMApp.getApp().setPreferenceValue(result);
                // setLogged runs after setPreferenceValue, so this is the last write of the logged
                // flag. The flag therefore ends up equal to isPhoneVerified, false until the phone
                // is verified.
                UMApp.getApp().getPrefs().setLogged(result.isPhoneVerified());
            }
            return result.isSuccess();

        } catch (NetworkException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Null if the call threw before it returned.
     */
    public LoginResult getResult() {
        return result;
    }

    public void setfirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setOSVersion(String OSVersion) {
        this.OSVersion = OSVersion;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setCategoryUpgradeCount(String categoryUpgradeCount) {
        this.categoryUpgradeCount = categoryUpgradeCount;
    }

    public void setZoneUpgradeCount(String zoneUpgradeCount) {
        this.zoneUpgradeCount = zoneUpgradeCount;
    }

    public void setCitizenAclUpgrade(String citizenAclUpgrade) {
        this.citizenAclUpgrade = citizenAclUpgrade;
    }

    public void setIssueStatusUpgrade(String issueStatusUpgrade) {
        this.issueStatusUpgrade = issueStatusUpgrade;
    }
}
