/*
 * Sends a bookmark request for one issue id through WebService, passing the forCreate flag
 * (default true) and type string (default empty) set beforehand. It keeps the returned issue
 * details for getResult. Success means a non-null result whose isSuccess is true. Any exception is
 * printed and reported as false. The constructor passes no listener, so one is attached only
 * through setListener.
 */
package com.beldelio.network.task;

import android.content.Context;

import com.beldelio.network.NetworkException;
import com.beldelio.network.WebService;
import com.beldelio.network.result.IssueDetailsResult;

/**
 * This is network task class for Bookmark issue.
 * 
 *
 */
public class BookmarkIssueTask extends NetworkTask {
	private IssueDetailsResult result;
	private boolean isReport = false;
	private boolean forCreate=true;
	private String type="";

	public BookmarkIssueTask(Context context) {
		super(context, "", null, false);
	}

	public void setListener(NetworkTaskListener listener) {
		networkTaskListener = listener;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// params[0] must hold the issue id; an empty params array throws here, outside the try, so
		// it is not caught.
		String issueId = params[0];
		 
		try {
			result = new WebService().mineGuardbookmarkIssue(issueId, forCreate, type);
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

	public boolean isReport() {
		return isReport;
	}

	public void setReport(boolean isReport) {
		this.isReport = isReport;
	}

	public boolean isForCreate() {
		return forCreate;
	}

	public void setForCreate(boolean forCreate) {
		this.forCreate = forCreate;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
