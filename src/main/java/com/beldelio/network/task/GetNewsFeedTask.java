package com.beldelio.network.task;

import android.content.Context;

import com.beldelio.UMApp;
import com.beldelio.network.NetworkException;
import com.beldelio.network.WebService;
import com.beldelio.network.result.NewsFeedResult;
import com.beldelio.utils.Prefs;

/**
 * This is network task class for getting one page of the news feed, or with type "count" the
 * number of unread items.
 */
public class GetNewsFeedTask extends NetworkTask {

	private NewsFeedResult result;
	private int page = 1;
	private String type;
	private String objectType;

	public GetNewsFeedTask(Context context, String message, boolean showProgress) {
		super(context, message, null, showProgress);
	}

	public void setListener(NetworkTaskListener listener) {
		networkTaskListener = listener;
	}

	/**
	 * On success a page (not a count) is stored in Prefs as the last received page with the page
	 * count, which the notification list pages by.
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		try {
			result = new WebService().getNewsFeed(page, type, objectType);
			if (result != null && result.isSuccess() && !"count".equals(type)) {
				Prefs p = UMApp.getApp().getPrefs();
				p.setPagesCount(result.getTotalPages());
				p.setLastReceivedPage(page);
			}
			return (result != null && result.isSuccess());
		} catch (NetworkException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public NewsFeedResult getResult() {
		return result;
	}
}
