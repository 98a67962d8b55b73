/*
 * Gson-mapped reply holding a status, a message, a list of FeedData under the key feedsData, and a
 * subscription flag. Each @SerializedName gives the JSON key. The wrapper Integer types let a
 * missing key stay null, so callers comparing getStatus must allow for null.
 */
package com.ct.linkcardapp.Util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedResponse {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("feedsData")
    @Expose
    private List<FeedData> feedsData = null;
    @SerializedName("isSubscribed")
    @Expose
    private Integer isSubscribed;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<FeedData> getFeedsData() {
        return feedsData;
    }

    public void setFeedsData(List<FeedData> feedsData) {
        this.feedsData = feedsData;
    }

    public Integer getIsSubscribed() {
        return isSubscribed;
    }

    public void setIsSubscribed(Integer isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

}
