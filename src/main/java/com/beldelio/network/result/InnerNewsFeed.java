/*
 * Gson model for one feed entry: each field takes its value from the JSON key in its
 * @SerializedName, the acting user arrives as an InnerUser under "user_info", and the title, body
 * and notification flag sit in the nested InnerData under "data". It does not implement
 * Parcelable, so unlike the lease and topic models it cannot be passed as a Parcelable extra.
 */
package com.beldelio.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InnerNewsFeed {

    @Expose
    @SerializedName("_id")
    private String _id;

    @Expose
    @SerializedName("activity_type")
    private String activity_type;

    @Expose
    @SerializedName("user_info")
    private InnerUser user_info;

    /**
     * Primitive, so an entry whose JSON omits "is_read" reads as false.
     */
    @Expose
    @SerializedName("is_read")
    private boolean is_read;

    @Expose
    @SerializedName("parent_id")
    private String parent_id;

    @Expose
    @SerializedName("parent_type")
    private String parent_type;

    @Expose
    @SerializedName("source_id")
    private String source_id;

    /**
     * Must fit in a Java int for Gson to parse it; nothing here converts it to a date type.
     */
    @Expose
    @SerializedName("created_at")
    private int created_at;

    @Expose
    @SerializedName("data")
    private InnerData data;

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        _id = id;
    }

    public int getCreatedAt() {
        return created_at;
    }

    public void setCreatedAt(int createdAt) {
        this.created_at = createdAt;
    }

    public String getActivityType() {
        return activity_type;
    }

    public void setActivityType(String activityType) {
        this.activity_type = activityType;
    }

    /**
     * Returns user_info; the accessor is named getUser but the JSON key is "user_info".
     */
    public InnerUser getUser() {
        return user_info;
    }

    public void setUser(InnerUser user) {
        this.user_info = user;
    }

    public boolean isRead() {
        return is_read;
    }

    public void setIsRead(boolean isRead) {
        this.is_read = isRead;
    }

    public String getParentId() {
        return parent_id;
    }

    public void setParentId(String parentId) {
        this.parent_id = parentId;
    }

    public String getParentType() {
        return parent_type;
    }

    public void setParentType(String parentType) {
        this.parent_type = parentType;
    }

    public String getSourceId() {
        return source_id;
    }

    public void setSourceId(String sourceId) {
        this.source_id = sourceId;
    }

    public InnerData getData() {
        return data;
    }

    public void setData(InnerData data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so Java code creating one needs an enclosing feed entry, as in
     * feed.new InnerData(); its getters return the parsed values unchanged.
     */
    public class InnerData {

        @Expose
        @SerializedName("title")
        private String title;

        @Expose
        @SerializedName("content")
        private String content;

        @Expose
        @SerializedName("is_notification")
        private boolean is_notification;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isNotification() {
            return is_notification;
        }

        public void setIsNotification(boolean isNotification) {
            this.is_notification = isNotification;
        }
    }
}
