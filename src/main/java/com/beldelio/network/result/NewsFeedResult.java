/*
 * Readers pick the fields that fit the request they made. A page request uses newsfeeds, page and
 * total_pages, and a count request uses total_count. Any key a reply lacks leaves its field null
 * or 0, and a missing success key reads as false.
 */
package com.beldelio.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the user's news feed. Asked with type "count", total_count is the number of unread
 * items.
 */
public class NewsFeedResult {

    @Expose
    @SerializedName("success")
    private boolean success;

    @Expose
    @SerializedName("newsfeeds")
    private List<InnerNewsFeed> newsfeeds;

    @Expose
    @SerializedName("page")
    private int page;

    @Expose
    @SerializedName("total_pages")
    private int total_pages;

    @Expose
    @SerializedName("total_count")
    private int total_count;

    @Expose
    @SerializedName("error")
    private InnerError error;

    public boolean isSuccess() {
        return success;
    }

    public List<InnerNewsFeed> getNewsfeeds() {
        return newsfeeds;
    }

    public int getPage() {
        return page;
    }

    public int getTotalPages() {
        return total_pages;
    }

    public int getTotalCount() {
        return total_count;
    }

    public InnerError getError() {
        return error;
    }
}
