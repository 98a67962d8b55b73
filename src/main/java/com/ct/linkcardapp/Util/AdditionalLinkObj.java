/*
 * Holds one extra link entry with an ID, a name and a description. Gson fills it from JSON by the
 * @SerializedName keys, or it is rebuilt from a Parcel so it can pass between Android components.
 * writeToParcel and the Parcel constructor must use the same order, adlID then name then
 * description, because Parcel strings are read back by position.
 */
package com.ct.linkcardapp.Util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdditionalLinkObj implements Parcelable{
    @SerializedName("adlID")
    @Expose
    private String adlID;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("description")
    @Expose
    private String description;

    public AdditionalLinkObj() {

    }

    public String getAdlID() {
        return adlID;
    }

    public void setAdlID(String adlID) {
        this.adlID = adlID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Package-private, so it is reached through CREATOR. A field added here must be read at the
     * same position where writeToParcel writes it, or later values land in the wrong fields.
     */
    AdditionalLinkObj(Parcel in) {
        adlID = in.readString();
        name = in.readString();
        description = in.readString();

    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(adlID);

        dest.writeString(name);

        dest.writeString(description);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by name when it unparcels. newArray only allocates,
     * so the slots start null.
     */
    public static final Creator<AdditionalLinkObj> CREATOR = new Creator<AdditionalLinkObj>() {
        @Override
        public AdditionalLinkObj createFromParcel(Parcel in) {
            return new AdditionalLinkObj(in);
        }

        @Override
        public AdditionalLinkObj[] newArray(int size) {
            return new AdditionalLinkObj[size];
        }
    };
}
