/*
 * Sends all the sign-in fields set through the setters to WebService.socialLogin in one call on
 * the background thread; fields left unset go as null. Every setter must therefore be called
 * before execute. On a successful reply the session is saved through UMApp, then the provider and
 * the social flag go into Prefs. The Boolean returned is the reply's success flag, and false on
 * any exception.
 */
package com.beldelio.network.task;

import android.content.Context;

import com.beldelio.UMApp;
import com.beldelio.network.NetworkException;
import com.beldelio.network.WebService;
import com.beldelio.network.result.LoginResult;

/**
 * Signs in with a Google or Facebook account through the server's social sign-in, with the
 * values given through the setters. On success the provider and the returned session are stored
 * in the preferences.
 */
public class SocialLoginTask extends NetworkTask {

    private LoginResult result;

    private String provider;
    private String email;
    private String name;
    private String surname;
    private String uid;
    private String token;
    private String avatar_url;
    private String gender;
    private String deviceToken;
    private String appVersion;
    private String platform;
    private String OSVersion;
    private String deviceModel;
    private String categoryUpgradeCount;
    private String zoneUpgradeCount;
    private String citizenAclUpgrade;
    private String issueStatusUpgrade;

    public SocialLoginTask(Context context, NetworkTaskListener networkTaskListener, String progressMsg, boolean showProgressDialog) {
        // The progress message and dialog flag go unchanged to NetworkTask.
        super(context, progressMsg, networkTaskListener, showProgressDialog);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // The arguments are not in field order: gender comes after categoryUpgradeCount rather
            // than after avatar_url. Keep this order matched to socialLogin's parameters when
            // adding fields.
            result = new WebService().socialLogin(provider, email, name, surname, uid, token, avatar_url, deviceToken, appVersion, platform, OSVersion, deviceModel, categoryUpgradeCount, gender, zoneUpgradeCount, citizenAclUpgrade, issueStatusUpgrade);
            // A null reply makes isSuccess throw, and the last catch turns that into false.
            if (result.isSuccess()) {
                // All three writes happen only on success, so a failed attempt leaves the stored
                // provider, social flag and session untouched.
                UMApp.getApp().setPreferenceValue(result);
                UMApp.getApp().getPrefs().setUserProvider(provider);
                UMApp.getApp().getPrefs().setSocialLogged(true);
            }
            return result.isSuccess();

        } catch (NetworkException e) {
            // NetworkException gets the same handling as any other exception: it is printed and
            // the method falls through to false.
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

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setGender(String gender) {
        this.gender = gender;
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
