/*
 * Carries the server's reply to a single-issue request: Gson fills the issue, the success flag and
 * an error object from the matching JSON keys.
 */
package com.beldelio.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IssueDetailsResult {
    @Expose
    @SerializedName("issue")
    private InnerIssue issue;
    @Expose
    @SerializedName("success")
    private boolean success;
    /**
     * Stays null when the reply has no error key, just as success stays false when its key is
     * absent.
     */
    @Expose
    @SerializedName("error")
    private InnerError error;

    public InnerIssue getIssue() {
        return issue;
    }

    public void setIssue(InnerIssue issue) {
        this.issue = issue;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public InnerError getError() {
        return error;
    }

    public void setError(InnerError error) {
        this.error = error;
    }
}
