/*
 * Carries one user's profile fields parsed from JSON and lets them move between Android components
 * as a Parcelable. Gson fills the fields through @SerializedName and can create instances through
 * the public no-argument constructor. The Parcel constructor and writeToParcel copy the same eight
 * strings in the same order, and the platform rebuilds instances through CREATOR. Flags such as
 * isPremium and isNotiOn arrive as strings, not booleans, so callers compare their text.
 */
package com.ct.linkcardapp.Util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user as the profile and the nearby search give it.
 */
public class UserData implements Parcelable {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("profilePic")
    @Expose
    private String profilePic;

    @SerializedName("banner")
    @Expose
    private String banner;

    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("isPremium")
    @Expose
    private String isPremium;

    @SerializedName("autoForwardCard")
    @Expose
    private String autoForwardCard;

    @SerializedName("acceptCardFromEmail")
    @Expose
    private String acceptCardFromEmail;

    @SerializedName("isNotiOn")
    @Expose
    private String isNotiOn;

    public UserData() {
    }

    public String getName() {
        return name;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getBanner() {
        return banner;
    }

    public String getCode() {
        return code;
    }

    public String getIsPremium() {
        return isPremium;
    }

    public String getAutoForwardCard() {
        return autoForwardCard;
    }

    public String getAcceptCardFromEmail() {
        return acceptCardFromEmail;
    }

    public String getIsNotiOn() {
        return isNotiOn;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected UserData(Parcel in) {
        // A Parcel holds no field names, only order: swapping two of these reads would silently
        // put one value into another field, for example the banner into profilePic.
        name = in.readString();
        profilePic = in.readString();
        banner = in.readString();
        code = in.readString();
        isPremium = in.readString();
        autoForwardCard = in.readString();
        acceptCardFromEmail = in.readString();
        isNotiOn = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means writing it here and reading it at the same position in the Parcel
        // constructor.
        dest.writeString(name);
        dest.writeString(profilePic);
        dest.writeString(banner);
        dest.writeString(code);
        dest.writeString(isPremium);
        dest.writeString(autoForwardCard);
        dest.writeString(acceptCardFromEmail);
        dest.writeString(isNotiOn);
    }

    @Override
    public int describeContents() {
        // 0 because the contents hold no file descriptors.
        return 0;
    }

    public static final Creator<UserData> CREATOR = new Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel in) {
            return new UserData(in);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };
}
