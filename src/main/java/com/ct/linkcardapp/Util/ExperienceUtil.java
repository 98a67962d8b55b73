/*
 * Parcelable holder for one work entry: a company card int and four strings for profile, company
 * name, tenure and experience. CREATOR rebuilds an instance through the Parcel constructor, which
 * reads fields in exactly the order writeToParcel writes them: the int first, then profile, name,
 * tenure and experience. Reordering one side without the other shifts values into the wrong
 * fields.
 */
package com.ct.linkcardapp.Util;

import android.os.Parcel;
import android.os.Parcelable;

public class ExperienceUtil implements Parcelable {
    int workingCompanyCard;
    String workingProfile;
    String workingCompanyName;
    String workingCompanyTenure;
    String workingCompanyExperience;

    // Parcel

    public static final Creator<ExperienceUtil> CREATOR = new Creator<ExperienceUtil>() {
        @Override
        public ExperienceUtil createFromParcel(Parcel in) {
            return new ExperienceUtil(in);
        }

        @Override
        public ExperienceUtil[] newArray(int size) {
            return new ExperienceUtil[size];
        }
    };

    /**
     * Leaves the int at 0 and every string null until the setters are called.
     */
    public ExperienceUtil() {
    }

    // working company card

    public int getWorkingCompanyCard() {
        return workingCompanyCard;
    }

    public void setWorkingCompanyCard(int workingCompanyCard) {
        this.workingCompanyCard = workingCompanyCard;
    }

    // working profile

    public String getWorkingProfile() {
        return workingProfile;
    }

    public void setWorkingProfile(String workingProfile) {
        this.workingProfile = workingProfile;
    }

    // working company name

    public String getWorkingCompanyName() {
        return workingCompanyName;
    }

    public void setWorkingCompanyName(String workingCompanyName) {
        this.workingCompanyName = workingCompanyName;
    }

    // working company tenure

    public String getWorkingCompanyTenure() {
        return workingCompanyTenure;
    }

    public void setWorkingCompanyTenure(String workingCompanyTenure) {
        this.workingCompanyTenure = workingCompanyTenure;
    }

    // working company Experience

    public String getWorkingCompanyExperience() {
        return workingCompanyExperience;
    }

    public void setWorkingCompanyExperience(String workingCompanyExperience) {
        this.workingCompanyExperience = workingCompanyExperience;
    }


    /**
     * Must read in the same order and with the same types that writeToParcel writes.
     */
    public ExperienceUtil(Parcel in) {
        workingCompanyCard = in.readInt();
        workingProfile = in.readString();
        workingCompanyName = in.readString();
        workingCompanyTenure = in.readString();
        workingCompanyExperience = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order here defines the parcel layout that the Parcel constructor reads back.
        dest.writeInt(workingCompanyCard);
        dest.writeString(workingProfile);
        dest.writeString(workingCompanyName);
        dest.writeString(workingCompanyTenure);
        dest.writeString(workingCompanyExperience);

    }
}
