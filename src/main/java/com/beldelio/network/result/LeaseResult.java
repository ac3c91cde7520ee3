/*
 * Gson fills the outcome flag, this page's leases, the total page count and the error object from
 * the reply. Any key the reply lacks leaves its field at null, false or 0.
 */
package com.beldelio.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a lease (stockiest) search.
 */
public class LeaseResult {

    @Expose
    @SerializedName("success")
    private boolean success;

    @Expose
    @SerializedName("leases")
    private List<InnerLease> leases;

    @Expose
    @SerializedName("total_pages")
    private int total_pages;

    @Expose
    @SerializedName("error")
    private InnerError error;

    public boolean isSuccess() {
        return success;
    }

    public List<InnerLease> getLeases() {
        return leases;
    }

    public int getTotalPages() {
        return total_pages;
    }

    public InnerError getError() {
        return error;
    }
}
