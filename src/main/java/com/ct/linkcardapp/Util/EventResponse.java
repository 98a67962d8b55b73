/*
 * Holds the status code and event list from the event endpoints. eventData is null when the reply
 * has no such key, so callers must check it before iterating.
 */
package com.ct.linkcardapp.Util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for getEvents, getEventByDate, createEvent and updateEvent.
 */
public class EventResponse {

    @SerializedName("status")
    @Expose
    private Integer status;

    @SerializedName("eventData")
    @Expose
    private List<EventData> eventData;

    public Integer getStatus() {
        return status;
    }

    public List<EventData> getEventData() {
        return eventData;
    }
}
