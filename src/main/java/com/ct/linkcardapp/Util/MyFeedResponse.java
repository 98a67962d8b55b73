/*
 * Holds the status and post list from getMyFeeds. feedsData is null when the key is absent, so
 * check it before iterating.
 */
package com.ct.linkcardapp.Util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for getMyFeeds.
 */
public class MyFeedResponse {

    @SerializedName("status")
    @Expose
    private Integer status;

    @SerializedName("feedsData")
    @Expose
    private List<FeedData> feedsData;

    public Integer getStatus() {
        return status;
    }

    public List<FeedData> getFeedsData() {
        return feedsData;
    }
}
