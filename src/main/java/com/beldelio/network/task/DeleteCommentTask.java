/*
 * Runs deleteComment on the background thread with the two ids set beforehand. It reports success
 * only when a reply arrived and its flag is true. The listener arrives through setListener after
 * construction, because the constructor passes null to the base class.
 */
package com.beldelio.network.task;

import android.content.Context;

import com.beldelio.network.NetworkException;
import com.beldelio.network.WebService;
import com.beldelio.network.result.CommentResult;

/**
 * Deletes one comment or notification of an issue. Both ids are set before execution.
 */
public class DeleteCommentTask extends NetworkTask {

	private CommentResult result;
	private String issueId;
	private String commentId;

	public DeleteCommentTask(Context context, String message, boolean showProgress) {
		super(context, message, null, showProgress);
	}

	public void setListener(NetworkTaskListener listener) {
		networkTaskListener = listener;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Any exception is printed and becomes false, so the listener sees a failed request and a
		// refused delete alike. If the call threw, getResult stays null.
		try {
			result = new WebService().deleteComment(issueId, commentId);
			return (result != null && result.isSuccess());
		} catch (NetworkException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public CommentResult getResult() {
		return result;
	}

	public void setIssueId(String issueId) {
		this.issueId = issueId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
}
