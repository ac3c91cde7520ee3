/*
 * Asks WebService for upgrade information, sending the value given to setCitizenAclUpgrade, and
 * holds the CheckUpgradeResult for getResult. The task returns true only for a non-null successful
 * result; exceptions are printed and give false.
 */
package com.beldelio.network.task;

import android.content.Context;

import com.beldelio.network.NetworkException;
import com.beldelio.network.WebService;
import com.beldelio.network.result.CheckUpgradeResult;

/**
 * This is network task class for checking upgrade.
 * 
 *
 */
public class CheckUpgradetask extends NetworkTask {

	public CheckUpgradetask(Context context, String message, boolean showProgress) {
		super(context, message, null, showProgress);
	}

	private CheckUpgradeResult result;
	private String citizenAclUpgrade;

	public void setListener(NetworkTaskListener listener) {
		networkTaskListener = listener;
	}

	@Override
	protected Boolean doInBackground(String... params) {

		// params are ignored; if setCitizenAclUpgrade was never called, the field is still null
		// when it is passed to checkUpgrade.
		try {
			result = new WebService().checkUpgrade(citizenAclUpgrade);
			return (result != null && result.isSuccess()) ? true : false;
		} catch (NetworkException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public CheckUpgradeResult getResult() {
		return result;
	}

	public void setResult(CheckUpgradeResult result) {
		this.result = result;
	}
	
	public void setCitizenAclUpgrade(String citizenAclUpgrade) {
		this.citizenAclUpgrade = citizenAclUpgrade;
	}
}
