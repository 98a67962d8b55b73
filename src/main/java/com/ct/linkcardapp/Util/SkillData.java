package com.ct.linkcardapp.Util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One skill; toString gives the name, which the suggestion dropdown filters on.
 */
public class SkillData implements Parcelable {

    @SerializedName("skillID")
    @Expose
    private String skillID;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * For Gson, which fills the fields afterwards; on its own this leaves both null.
     */
    public SkillData() {
    }

    public String getSkillID() {
        return skillID;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected SkillData(Parcel in) {
        skillID = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with SkillData(Parcel): a field written here but read elsewhere
        // shifts every later value.
        dest.writeString(skillID);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SkillData> CREATOR = new Creator<SkillData>() {
        @Override
        public SkillData createFromParcel(Parcel in) {
            return new SkillData(in);
        }

        @Override
        public SkillData[] newArray(int size) {
            return new SkillData[size];
        }
    };

    /**
     * The name, which ArrayAdapter shows and filters the skill suggestions on.
     */
    @Override
    public String toString() {
        // A null name gives a null here, since the field is returned as it stands.
        return name;
    }
}
