package com.beldelio.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The error object of a failed reply: a numeric code that the screens branch on (104 a URL to
 * open, 301 a wrong sign-in, 302 a session that is no longer valid, ...) and a message to show.
 */
public class InnerError {

    @Expose
    @SerializedName("code")
    private int code;

    @Expose
    @SerializedName("message")
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
