/*
 * Holds the status and the single post of a getFeedByID reply. data is null when the reply has no
 * such key, so callers should check it first.
 */
package com.ct.linkcardapp.Util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for getFeedByID: one post under "data".
 */
public class FeedResponseById {

    @SerializedName("status")
    @Expose
    private Integer status;

    @SerializedName("data")
    @Expose
    private FeedData data;

    public Integer getStatus() {
        return status;
    }

    public FeedData getData() {
        return data;
    }
}
