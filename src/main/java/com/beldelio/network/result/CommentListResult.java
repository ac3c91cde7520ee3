/*
 * One page of a comments or notifications reply, filled by Gson. success tells whether comments
 * and total_pages hold the page, or whether error describes the failure.
 */
package com.beldelio.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of an issue's comments, or of its status notifications.
 */
public class CommentListResult {

    @Expose
    @SerializedName("success")
    private boolean success;

    @Expose
    @SerializedName("comments")
    private List<InnerComment> comments;

    /**
     * Stays 0 when the reply has no such field, since Gson leaves the int at its default.
     */
    @Expose
    @SerializedName("total_pages")
    private int total_pages;

    @Expose
    @SerializedName("error")
    private InnerError error;

    public boolean isSuccess() {
        return success;
    }

    public List<InnerComment> getComments() {
        return comments;
    }

    public int getTotalPages() {
        return total_pages;
    }

    public InnerError getError() {
        return error;
    }
}
