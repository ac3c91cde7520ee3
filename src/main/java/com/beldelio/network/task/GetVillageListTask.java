/*
 * Loads the village list for the ward id set with setWardId, keeps the response for getResult and
 * returns its isSuccess flag.
 */
package com.beldelio.network.task;

import android.content.Context;

import com.beldelio.network.WebService;
import com.beldelio.network.result.VillageListResponse;

/**
 * This is network task class for Get Village list.
 * 
 * 
 */
public class GetVillageListTask extends NetworkTask {
	private VillageListResponse result;
	private String wardId;

	public GetVillageListTask(Context context, String message, NetworkTaskListener listener, boolean showProgress) {
		super(context, message, listener, showProgress);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// A single catch covers every exception, including the NullPointerException from a null
		// response, printing it and returning false; params are ignored.
		try {
			result = new WebService().getVillageList(wardId);
			return result.isSuccess();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public VillageListResponse getResult() {
		return result;
	}

	public void setResult(VillageListResponse result) {
		this.result = result;
	}

	public String getWardId() {
		return wardId;
	}

	public void setWardId(String wardId) {
		this.wardId = wardId;
	}
}
