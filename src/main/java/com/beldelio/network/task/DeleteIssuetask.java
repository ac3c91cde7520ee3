/*
 * Deletes one issue on the server by id and keeps the returned issue details. The constructor
 * passes a null listener, so it is supplied only through setListener. True means a non-null result
 * with isSuccess true; exceptions are printed and reported as false.
 */
package com.beldelio.network.task;

import android.content.Context;

import com.beldelio.network.NetworkException;
import com.beldelio.network.WebService;
import com.beldelio.network.result.IssueDetailsResult;

/**
 * This is network task class for Delete.
 * 
 *
 */
public class DeleteIssuetask extends NetworkTask {

	public DeleteIssuetask(Context context, String message, boolean showProgress) {
		super(context, message, null, showProgress);
	}

	private IssueDetailsResult result;

	public void setListener(NetworkTaskListener listener) {
		networkTaskListener = listener;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// params[0] is the issue id; an empty array throws here, outside the try.
		String issueId = params[0];

		try {
			result = new WebService().deleteIssue(issueId);
			return (result != null && result.isSuccess()) ? true : false;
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

	public void setResult(IssueDetailsResult result) {
		this.result = result;
	}
}
