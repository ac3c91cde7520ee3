/*
 * Setters supply the issue id and the page, which is 1 unless set. doInBackground then calls
 * getNotifications and keeps the reply for getResult. The page count and last received page in
 * Prefs are shared with GetCommentsTask and GetNewsFeedTask, whose count requests write nothing.
 * They therefore hold the last successful page fetch among these tasks, and a failed fetch leaves
 * them untouched.
 */
package com.beldelio.network.task;

import android.content.Context;

import com.beldelio.UMApp;
import com.beldelio.network.NetworkException;
import com.beldelio.network.WebService;
import com.beldelio.network.result.CommentListResult;
import com.beldelio.utils.Prefs;

/**
 * Fetches one page of an issue's status notifications. On success the page count and the received
 * page go to Prefs, where the notification list reads its paging state.
 */
public class GetNotificationsTask extends NetworkTask {

    private CommentListResult result;

    private String issueId;
    private int page = 1;

    public GetNotificationsTask(Context context, NetworkTaskListener listener, String progressMsg, boolean showProgressDialog) {
        super(context, progressMsg, listener, showProgressDialog);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // getNotifications takes the issue id first and the page second, the reverse of the
            // page-first order that getComments uses.
            result = new WebService().getNotifications(issueId, page);
            if (result != null && result.isSuccess()) {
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

    public CommentListResult getResult() {
        return result;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }
}
