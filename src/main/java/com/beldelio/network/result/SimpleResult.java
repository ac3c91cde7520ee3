/*
 * Gson fills success, message and error from the reply. setSuccess is the one setter, so code can
 * change the outcome after parsing, while message and error only ever come from the reply.
 */
package com.beldelio.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply that carries only the outcome: success, a message, or an error.
 */
public class SimpleResult {

    @Expose
    @SerializedName("success")
    private boolean success;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("error")
    private InnerError error;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public InnerError getError() {
        return error;
    }
}
