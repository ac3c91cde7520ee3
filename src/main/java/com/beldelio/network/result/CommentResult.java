package com.beldelio.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to adding or deleting a comment: the comment concerned and a message, or an error.
 */
public class CommentResult {

    @Expose
    @SerializedName("success")
    private boolean success;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("comment")
    private InnerComment comment;

    @Expose
    @SerializedName("error")
    private InnerError error;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public InnerComment getComment() {
        return comment;
    }

    public InnerError getError() {
        return error;
    }
}
