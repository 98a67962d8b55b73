/*
 * Groups a user's profile reply: status, first-visit flag, user data, skill list and experience
 * list, as filled by Gson from the named keys. Parcelling writes the five fields in a fixed order
 * and hands the nested objects to their own Parcelable code. UserData, SkillData and ExtraLinks
 * must therefore stay Parcelable for this class to compile and round-trip.
 */
package com.ct.linkcardapp.Util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for getUserProfile; Parcelable, since the profile screens keep it in bundles and
 * extras.
 */
public class ProfileResponse implements Parcelable {

    @SerializedName("status")
    @Expose
    private Integer status;

    @SerializedName("firstVisit")
    @Expose
    private String firstVisit;

    @SerializedName("userData")
    @Expose
    private UserData userData;

    @SerializedName("skillData")
    @Expose
    private List<SkillData> skillData;

    @SerializedName("experiences")
    @Expose
    private List<ExtraLinks> experiences;

    public ProfileResponse() {
    }

    public Integer getStatus() {
        return status;
    }

    public String getFirstVisit() {
        return firstVisit;
    }

    public UserData getUserData() {
        return userData;
    }

    public List<SkillData> getSkillData() {
        return skillData;
    }

    public List<ExtraLinks> getExperiences() {
        return experiences;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ProfileResponse(Parcel in) {
        // Uses readValue rather than readInt because writeValue tags the value and can carry a
        // null status, which an int could not.
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        firstVisit = in.readString();
        // readParcelable reads the class name that writeParcelable wrote and loads the class with
        // this class loader. A null userData is written and read back as null.
        userData = in.readParcelable(UserData.class.getClassLoader());
        // Rebuilt through SkillData.CREATOR. A list written as null comes back as null.
        skillData = in.createTypedArrayList(SkillData.CREATOR);
        experiences = in.createTypedArrayList(ExtraLinks.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeString(firstVisit);
        dest.writeParcelable(userData, flags);
        dest.writeTypedList(skillData);
        dest.writeTypedList(experiences);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProfileResponse> CREATOR = new Creator<ProfileResponse>() {
        @Override
        public ProfileResponse createFromParcel(Parcel in) {
            return new ProfileResponse(in);
        }

        @Override
        public ProfileResponse[] newArray(int size) {
            return new ProfileResponse[size];
        }
    };
}
