/*
 * Runs a lease search for the page held in page and the type from setType, with the other filters
 * passed as null. setPage and setType must be called before execute, since doInBackground reads
 * the fields then. The Boolean it returns is the reply's success flag, and getResult holds the
 * reply afterwards.
 */
package com.beldelio.network.task;

import android.content.Context;

import com.beldelio.UMApp;
import com.beldelio.network.WebService;
import com.beldelio.network.result.LeaseResult;
import com.beldelio.utils.Prefs;

/**
 * Fetches one page of a lease or stockiest search. On success the page count and this page are
 * stored in Prefs, as the endless list expects.
 */
public class SearchLeaseTask extends NetworkTask {

    private LeaseResult result;

    /**
     * Starts at 1, the first page; it is also the value stored as the last received page.
     */
    private int page = 1;

    private String type;

    public SearchLeaseTask(Context context, NetworkTaskListener networkTaskListener) {
        // No progress message and false for the dialog flag, so the search runs without a progress
        // dialog.
        super(context, null, networkTaskListener, false);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            result = new WebService().searchLease(null, null, page, null, null, null, type, null);
            // Prefs are written only for a non-null, successful reply, so a failed page leaves the
            // stored page count and last page as they were.
            if (result != null && result.isSuccess()) {
                Prefs p = UMApp.getApp().getPrefs();
                p.setPagesCount(result.getTotalPages());
                p.setLastReceivedPage(page);
            }
            return (result != null && result.isSuccess());
        } catch (Exception e) {
            // Any exception ends in false; if searchLease threw, result stays null.
            e.printStackTrace();
        }
        return false;
    }

    public LeaseResult getResult() {
        return result;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setType(String type) {
        this.type = type;
    }
}
