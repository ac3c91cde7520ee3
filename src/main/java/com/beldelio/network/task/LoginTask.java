/*
 * Logs a user in on a background thread: callers fill the eleven request fields through the
 * setters, run the task, then read the parsed LoginResult from getResult. doInBackground sends
 * every field to WebService.login and saves the result into app preferences when the server
 * reports success. It returns that success flag to NetworkTask, or false if anything throws.
 */
package com.beldelio.network.task;

import android.content.Context;

import com.beldelio.UMApp;
import com.beldelio.network.NetworkException;
import com.beldelio.network.WebService;
import com.beldelio.network.result.LoginResult;

public class LoginTask extends NetworkTask {

    /**
     * Null until doInBackground assigns it; it stays null if the web call throws, so getResult can
     * return null after a failure.
     */
    private LoginResult result;

    /**
     * Request fields; any left unset are passed to the web call as null.
     */
    private String email;
    private String password;
    private String deviceToken;
    private String appVersion;
    private String platform;
    private String OSVersion;
    private String deviceModel;
    private String categoryUpgradeCount;
    private String zoneUpgradeCount;
    private String citizenAclUpgrade;
    private String issueStatusUpgrade;

    public LoginTask(Context context, NetworkTaskListener networkTaskListener, String progressMsg, boolean showProgressDialog) {
        super(context, progressMsg, networkTaskListener, showProgressDialog);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // A null return would make the isSuccess call below throw, which the generic catch
            // turns into a false outcome.
            result = new WebService().login(email, password, deviceToken, appVersion, platform, OSVersion, deviceModel, categoryUpgradeCount, zoneUpgradeCount, citizenAclUpgrade, issueStatusUpgrade);
            if (result.isSuccess()) {
                // Only a successful login is persisted; a failed one leaves the stored preference
                // values untouched by this call.
                UMApp.getApp().setPreferenceValue(result);
            }
            // Runs after every response that reaches this point, successful or not; it is skipped
            // only when an exception is thrown above.
            UMApp.getApp().getPrefs().setUserProvider("");
            return result.isSuccess();

        } catch (NetworkException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public LoginResult getResult() {
        return result;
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

    public String getCitizenAclUpgrade() {
        return citizenAclUpgrade;
    }

    public void setCitizenAclUpgrade(String citizenAclUpgrade) {
        this.citizenAclUpgrade = citizenAclUpgrade;
    }

    public void setIssueStatusUpgrade(String issueStatusUpgrade) {
        this.issueStatusUpgrade = issueStatusUpgrade;
    }
}
