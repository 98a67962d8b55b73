/*
 * Holds one parsed event from the getEventByID reply. It has the same event keys as EventData
 * except eventID, and it is not Parcelable, so passing it between screens needs a conversion.
 */
package com.ct.linkcardapp.Util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One event of the getEventByID reply.
 */
public class Datum {

    @SerializedName("eventName")
    @Expose
    private String eventName;

    @SerializedName("notes")
    @Expose
    private String notes;

    @SerializedName("startDate")
    @Expose
    private String startDate;

    @SerializedName("endDate")
    @Expose
    private String endDate;

    /**
     * Dates and times stay the raw strings from the server. No parsing or format check happens
     * here.
     */
    @SerializedName("startTime")
    @Expose
    private String startTime;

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
}
