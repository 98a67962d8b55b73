package com.ct.linkcardapp.Util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for getEventByID: the event as a one-element list under "data".
 */
public class JSONEventData {

    @SerializedName("status")
    @Expose
    private Integer status;

    /**
     * Take the first element only after checking the list is non-null and non-empty.
     */
    @SerializedName("data")
    @Expose
    private List<Datum> data;

    public Integer getStatus() {
        return status;
    }

    public List<Datum> getData() {
        return data;
    }
}
