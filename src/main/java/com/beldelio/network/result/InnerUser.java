/*
 * Holds one user record parsed from the server's JSON, with each field bound to its JSON key by
 * @SerializedName, and lets it be passed between Android components as a Parcelable. Gson fills
 * the fields by reflection, and the getters and setters give the rest of the app access to them.
 * writeToParcel and the private Parcel constructor move the same fields in the same order, and
 * CREATOR is the entry Android uses to rebuild instances. Only part of the fields travel through a
 * Parcel, so a copy rebuilt from one keeps the others at their defaults.
 */
package com.beldelio.network.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InnerUser implements Parcelable {
    
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("_id")
    private String _id;
    @Expose
    @SerializedName("new_mobile_number")
    private String new_mobile_number;
    @Expose
    @SerializedName("mobile_number")
    private String mobile_number;
    @Expose
    @SerializedName("first_name")
    private String first_name;
    @Expose
    @SerializedName("last_name")
    private String last_name;
    @Expose
    @SerializedName("user_role")
    private int user_role;
    @Expose
    @SerializedName("phone_edited_verified")
    private boolean phone_edited_verified;
    @Expose
    @SerializedName("auth_token")
    private String auth_token;
    @Expose
    @SerializedName("avatar_url")
    private InnerImage avatar_url;
    @Expose
    @SerializedName("is_phone_verified")
    private boolean is_phone_verified;
    @Expose
    @SerializedName("gender")
    private String gender;
    

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return first_name;
    }

    public void setFirstName(String first_name) {
        this.first_name = first_name;
    }

    public String getLastName() {
        return last_name;
    }

    public void setLastName(String last_name) {
        this.last_name = last_name;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public InnerImage getAvatarUrl() {
        return avatar_url;
    }

    public void setAvatar_url(InnerImage avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getId() {
        return _id;
    }

    public void setId(String _id) {
        this._id = _id;
    }

    public int getUserRole() {
        return user_role;
    }

    public void setUserRole(int user_role) {
        this.user_role = user_role;
    }

    public String getNewMobileNumber() {
        return new_mobile_number;
    }

    public void setNewMobileNumber(String new_mobile_number) {
        this.new_mobile_number = new_mobile_number;
    }

    public String getMobileNumber() {
        return mobile_number;
    }

    public void setMobileNumber(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public boolean isPhoneEditedVerified() {
        return phone_edited_verified;
    }

    public void setPhoneEditedVerified(boolean phone_edited_verified) {
        this.phone_edited_verified = phone_edited_verified;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public boolean isPhoneVerified() {
        return is_phone_verified;
    }

    public void setPhoneVerified(boolean is_phone_verified) {
        this.is_phone_verified = is_phone_verified;
    }
    
    
    

    @Override
    public int describeContents() {
        // 0 says the flattened form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes eight fields in a fixed order: email, _id, first_name, last_name, auth_token,
        // mobile_number, user_role, avatar_url. new_mobile_number, gender and both phone flags are
        // not written, so a copy read back has them null or false.
        dest.writeString(this.email);
        dest.writeString(this._id);
        dest.writeString(this.first_name);
        dest.writeString(this.last_name);
        dest.writeString(this.auth_token);
        dest.writeString(this.mobile_number);
        dest.writeInt(this.user_role);
        // A null avatar_url is written as a null marker, and readParcelable then gives back null.
        dest.writeParcelable(this.avatar_url, flags);
    }

    /**
     * Reads must mirror writeToParcel step for step: swapping two reads of the same type would
     * silently swap their values, and a type mismatch would misalign every later read.
     */
    private InnerUser(Parcel in) {
        this.email = in.readString();
        this._id = in.readString();
        this.first_name = in.readString();
        this.last_name = in.readString();
        this.auth_token = in.readString();
        this.mobile_number = in.readString();
        this.user_role = in.readInt();
        // InnerImage's class loader lets the Parcel find that class when it unmarshals the nested
        // avatar.
        this.avatar_url = in.readParcelable(InnerImage.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild InnerUser objects from a Parcel,
     * either one at a time or as an array.
     */
    public static final Creator<InnerUser> CREATOR = new Creator<InnerUser>() {
        @Override
        public InnerUser createFromParcel(Parcel source) {
            return new InnerUser(source);
        }

        @Override
        public InnerUser[] newArray(int size) {
            return new InnerUser[size];
        }
    };
}
