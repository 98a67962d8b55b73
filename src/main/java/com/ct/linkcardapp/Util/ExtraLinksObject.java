/*
 * Holds one titled link with an ID, filled by Gson from the keys exID, title and link, or rebuilt
 * from a Parcel for passing between Android components. writeToParcel and the Parcel constructor
 * share one order, exID then title then link, because Parcel strings are read back by position.
 */
package com.ct.linkcardapp.Util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExtraLinksObject implements Parcelable {

    @SerializedName("exID")
    @Expose
    private String exID;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("link")
    @Expose
    private String link;

    public ExtraLinksObject() {
    }

    public String getExID() {
        return exID;
    }

    public void setExID(String exID) {
        this.exID = exID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Reached through CREATOR. Each readString here must match the position of its writeString, or
     * title and link values would swap.
     */
    ExtraLinksObject(Parcel in) {
        exID = in.readString();
        title = in.readString();
        link = in.readString();

    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(exID);

        dest.writeString(title);

        dest.writeString(link);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by name when it unparcels. newArray returns an array
     * of null slots of the requested size.
     */
    public static final Creator<ExtraLinksObject> CREATOR = new Creator<ExtraLinksObject>() {
        @Override
        public ExtraLinksObject createFromParcel(Parcel in) {
            return new ExtraLinksObject(in);
        }

        @Override
        public ExtraLinksObject[] newArray(int size) {
            return new ExtraLinksObject[size];
        }
    };
}
