package com.beldelio.network.task;

import android.content.Context;

import com.beldelio.network.NetworkException;
import com.beldelio.network.WebService;
import com.beldelio.network.result.IssueDetailsResult;

/**
 * This is network task class for get issue details info.
 * 
 * 
 */
public class GetIssueDetailsTask extends NetworkTask {
	private IssueDetailsResult result;

	public GetIssueDetailsTask(Context context, NetworkTaskListener listener, String message, boolean showProgress) {
		super(context, message, listener, showProgress);
	}

	/**
	 * Needs the issue id in params[0] and the notification id (or null) in params[1]; fewer
	 * elements throw before the try and escape. A null result throws inside the try and gives false.
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		String issueId = params[0];
		String notificationId = params[1];

		try {
			result = new WebService().getIssueDetails(issueId, notificationId);
			return result.isSuccess();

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

}
