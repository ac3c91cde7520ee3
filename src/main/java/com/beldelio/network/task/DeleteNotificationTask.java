/*
 * Deletes a notification by the id in params[0] through WebService and keeps the SimpleResult for
 * getResult. The constructor passes no listener, so one is attached with setListener. The task
 * returns true only for a non-null successful result; exceptions are printed and give false.
 */
package com.beldelio.network.task;

import android.content.Context;

import com.beldelio.network.NetworkException;
import com.beldelio.network.WebService;
import com.beldelio.network.result.SimpleResult;

/**
 * This is network task class for Delete Notification.
 * 
 *
 */
public class DeleteNotificationTask extends NetworkTask {

	public DeleteNotificationTask(Context context, String message, boolean showProgress) {
		super(context, message, null, showProgress);
	}

	private SimpleResult result;

	public void setListener(NetworkTaskListener listener) {
		networkTaskListener = listener;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// An empty params array throws here, before the try.
		String notificationId = params[0];

		try {
			result = new WebService().deleteNotification(notificationId);
			return (result != null && result.isSuccess()) ? true : false;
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

	public void setResult(SimpleResult result) {
		this.result = result;
	}
}
