/*
 * Fetches details for the news feed id in params[0] and stores the SimpleResult for getResult; the
 * task's outcome is result.isSuccess().
 */
package com.beldelio.network.task;

import android.content.Context;

import com.beldelio.network.NetworkException;
import com.beldelio.network.WebService;
import com.beldelio.network.result.SimpleResult;

/**
 * This is network task class for get news feed details info.
 * 
 * 
 */
public class GetNewsFeedDetailsTask extends NetworkTask {
	private SimpleResult result;

	public GetNewsFeedDetailsTask(Context context, NetworkTaskListener listener, String message, boolean showProgress) {
		super(context, message, listener, showProgress);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// An empty params array throws before the try; a null result throws inside it and is
		// reported as false.
		String newsFeedId = params[0];

		try {
			result = new WebService().getNewsFeedDetails(newsFeedId);
			return result.isSuccess();

		} catch (NetworkException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public SimpleResult getResult() {
		return result;
	}
}
