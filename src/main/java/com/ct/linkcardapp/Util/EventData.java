/*
 * Carries one event's id, name, notes, dates and start time. Gson fills it from the keys in
 * @SerializedName, and it moves between components as a parcel. writeToParcel and the Parcel
 * constructor each handle six strings in one fixed order, and CREATOR rebuilds the object on the
 * receiving side.
 */
package com.ct.linkcardapp.Util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One calendar event; Parcelable, since EventActivity reads it from the EVENT_DATA extra.
 */
public class EventData implements Parcelable {

    /**
     * The id is a string and may be null if the server leaves it out. There are no setters, so the
     * fields change only through parsing or unparcelling.
     */
    @SerializedName("eventID")
    @Expose
    private String eventID;

    @SerializedName("eventName")
    @Expose
    private String eventName;

    @SerializedName("notes")
    @Expose
    private String notes;

    /**
     * Dates and time are kept as raw server strings, and callers must parse them.
     */
    @SerializedName("startDate")
    @Expose
    private String startDate;

    @SerializedName("endDate")
    @Expose
    private String endDate;

    @SerializedName("startTime")
    @Expose
    private String startTime;

    public EventData() {
    }

    public String getEventID() {
        return eventID;
    }

    public String getEventName() {
        return eventName;
    }

    public String getNotes() {
        return notes;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected EventData(Parcel in) {
        // Same order as writeToParcel. Swapping two reads would swap their values silently,
        // because every field is a string and no type check can catch it.
        eventID = in.readString();
        eventName = in.readString();
        notes = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        startTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventID);
        dest.writeString(eventName);
        dest.writeString(notes);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(startTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform needs this field under this name to rebuild EventData from a parcel.
     */
    public static final Creator<EventData> CREATOR = new Creator<EventData>() {
        @Override
        public EventData createFromParcel(Parcel in) {
            return new EventData(in);
        }

        @Override
        public EventData[] newArray(int size) {
            return new EventData[size];
        }
    };
}
