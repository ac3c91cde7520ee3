/*
 * Posts a comment on one issue on a background thread. setIssueId and setComment supply the target
 * and text, and the report flag and status code travel with them to WebService.sendComment. The
 * resulting CommentResult is kept for getResult, and its success flag becomes the task's Boolean
 * outcome.
 */
package com.beldelio.network.task;

import android.content.Context;

import com.beldelio.network.NetworkException;
import com.beldelio.network.WebService;
import com.beldelio.network.result.CommentResult;

public class SendCommentTask extends NetworkTask {

    private CommentResult result;

    private String issueId;
    private String comment;
    /**
     * Defaults sent when the caller sets nothing: not a report, status code 0.
     */
    private boolean isReport = false;
    private int status_code = 0;

    public SendCommentTask(Context context, NetworkTaskListener networkTaskListener, String progressMsg, boolean showProgressDialog) {
        super(context, progressMsg, networkTaskListener, showProgressDialog);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            result = new WebService().sendComment(issueId, comment, isReport, status_code);

            // A null CommentResult makes this call throw, which the generic catch reports as
            // false.
            return result.isSuccess();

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

    public boolean isReport() {
        return isReport;
    }

    public void setReport(boolean report) {
        isReport = report;
    }

    public int getStatusCode() {
        return status_code;
    }

    public void setStatusCode(int status_code) {
        this.status_code = status_code;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }


    public void setComment(String comment) {
        this.comment = comment;
    }
}
