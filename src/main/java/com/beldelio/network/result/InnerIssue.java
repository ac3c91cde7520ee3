/*
 * Carries one issue from Gson into the app, and between screens through a Parcel. Most fields come
 * only from the reply and have getters alone. The status code and name, both the comment and
 * notification lists with their counts, and the formatted date and time also have setters, so
 * whoever holds an issue can change them in place.
 */
package com.beldelio.network.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One issue as the server sends it in lists and details, with its latest comments and status
 * notifications. Parcelable, so the list hands it to the detail screen. date and time are not
 * sent: the screens format them from created_at (seconds) and store them here.
 */
public class InnerIssue implements Parcelable {

    @Expose
    @SerializedName("_id")
    private String _id;

    @Expose
    @SerializedName("issue_number")
    private String issue_number;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("subcat_name")
    private String subcat_name;

    @Expose
    @SerializedName("zone_name")
    private String zone_name;

    @Expose
    @SerializedName("ward_name")
    private String ward_name;

    @Expose
    @SerializedName("village")
    private String village;

    @Expose
    @SerializedName("address")
    private String address;

    @Expose
    @SerializedName("status_code")
    private int status_code;

    @Expose
    @SerializedName("status_name")
    private String status_name;

    @Expose
    @SerializedName("latitude")
    private double latitude;

    @Expose
    @SerializedName("longitude")
    private double longitude;

    @Expose
    @SerializedName("created_at")
    private int created_at;

    @Expose
    @SerializedName("image_url")
    private InnerImage image_url;

    /**
     * This count is a field of its own, not comments.size(). setComments leaves it unchanged, so
     * code that changes the list has to set the count too. The notification list and its count
     * work the same way.
     */
    @Expose
    @SerializedName("comments_count")
    private int comments_count;

    @Expose
    @SerializedName("comments")
    private List<InnerComment> comments;

    @Expose
    @SerializedName("notifications_count")
    private int notifications_count;

    @Expose
    @SerializedName("notifications")
    private List<InnerComment> notifications;

    private String date;

    private String time;

    public String getId() {
        return _id;
    }

    public String getIssueNumber() {
        return issue_number;
    }

    public String getDescription() {
        return description;
    }

    public String getSubCategoryName() {
        return subcat_name;
    }

    public String getZoneName() {
        return zone_name;
    }

    public String getWardName() {
        return ward_name;
    }

    public String getVillage() {
        return village;
    }

    public String getAddress() {
        return address;
    }

    public int getStatusCode() {
        return status_code;
    }

    /**
     * Code and name are separate fields, and each setter changes only its own, so a status change
     * has to set both.
     */
    public void setStatusCode(int statusCode) {
        this.status_code = statusCode;
    }

    public String getStatusName() {
        return status_name;
    }

    public void setStatusName(String statusName) {
        this.status_name = statusName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getCreatedAt() {
        return created_at;
    }

    public InnerImage getImageUrl() {
        return image_url;
    }

    public int getCommentsCount() {
        return comments_count;
    }

    public void setCommentsCount(int commentsCount) {
        this.comments_count = commentsCount;
    }

    public List<InnerComment> getComments() {
        return comments;
    }

    public void setComments(List<InnerComment> comments) {
        this.comments = comments;
    }

    public int getNotificationsCount() {
        return notifications_count;
    }

    public void setNotificationsCount(int notificationsCount) {
        this.notifications_count = notificationsCount;
    }

    public List<InnerComment> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<InnerComment> notifications) {
        this.notifications = notifications;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads must follow writeToParcel in order and type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(issue_number);
        dest.writeString(description);
        dest.writeString(subcat_name);
        dest.writeString(zone_name);
        dest.writeString(ward_name);
        dest.writeString(village);
        dest.writeString(address);
        dest.writeInt(status_code);
        dest.writeString(status_name);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(created_at);
        // writeParcelable records the class name before the fields. A null image_url is written as
        // a null marker, and readParcelable gives it back as null.
        dest.writeParcelable(image_url, flags);
        dest.writeInt(comments_count);
        // writeTypedList writes a length and then each element without its class name. The
        // constructor must read it with createTypedArrayList and InnerComment.CREATOR to match,
        // and a null list comes back as null.
        dest.writeTypedList(comments);
        dest.writeInt(notifications_count);
        dest.writeTypedList(notifications);
        dest.writeString(date);
        dest.writeString(time);
    }

    protected InnerIssue(Parcel in) {
        _id = in.readString();
        issue_number = in.readString();
        description = in.readString();
        subcat_name = in.readString();
        zone_name = in.readString();
        ward_name = in.readString();
        village = in.readString();
        address = in.readString();
        status_code = in.readInt();
        status_name = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        created_at = in.readInt();
        // The InnerImage class loader lets readParcelable resolve the class name written by
        // writeParcelable.
        image_url = in.readParcelable(InnerImage.class.getClassLoader());
        comments_count = in.readInt();
        comments = in.createTypedArrayList(InnerComment.CREATOR);
        notifications_count = in.readInt();
        notifications = in.createTypedArrayList(InnerComment.CREATOR);
        date = in.readString();
        time = in.readString();
    }

    /**
     * Android finds this public static CREATOR field by reflection to rebuild an InnerIssue from a
     * Parcel. newArray serves reads of typed arrays.
     */
    public static final Creator<InnerIssue> CREATOR = new Creator<InnerIssue>() {
        @Override
        public InnerIssue createFromParcel(Parcel in) {
            return new InnerIssue(in);
        }

        @Override
        public InnerIssue[] newArray(int size) {
            return new InnerIssue[size];
        }
    };
}
