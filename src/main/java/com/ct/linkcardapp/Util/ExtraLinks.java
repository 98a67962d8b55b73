/*
 * Carries one experience entry: its id, company, job title and date range. Gson fills it from the
 * named keys, and it is parcelled as five strings. The Parcel constructor and writeToParcel must
 * keep the same order. CREATOR rebuilds the item, including when ProfileResponse reads its
 * experiences list.
 */
package com.ct.linkcardapp.Util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One work experience of a profile; Parcelable, since it travels in the experiencecard extra.
 */
public class ExtraLinks implements Parcelable {

    @SerializedName("experienceID")
    @Expose
    private String experienceID;

    @SerializedName("companyName")
    @Expose
    private String companyName;

    @SerializedName("jobProfile")
    @Expose
    private String jobProfile;

    /**
     * Dates stay as the server's strings. endDate is null when the JSON has no such key.
     */
    @SerializedName("startDate")
    @Expose
    private String startDate;

    @SerializedName("endDate")
    @Expose
    private String endDate;

    public ExtraLinks() {
    }

    public String getExperienceID() {
        return experienceID;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getJobProfile() {
        return jobProfile;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ExtraLinks(Parcel in) {
        // Reads in writeToParcel's order. Adding a field means adding it at the same position in
        // both methods, or every later value shifts.
        experienceID = in.readString();
        companyName = in.readString();
        jobProfile = in.readString();
        startDate = in.readString();
        endDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(experienceID);
        dest.writeString(companyName);
        dest.writeString(jobProfile);
        dest.writeString(startDate);
        dest.writeString(endDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * ProfileResponse's createTypedArrayList calls this to rebuild each experience from the
     * parcel.
     */
    public static final Creator<ExtraLinks> CREATOR = new Creator<ExtraLinks>() {
        @Override
        public ExtraLinks createFromParcel(Parcel in) {
            return new ExtraLinks(in);
        }

        @Override
        public ExtraLinks[] newArray(int size) {
            return new ExtraLinks[size];
        }
    };
}
