/*
 * Carries the getShareCardUrl reply: a status, the URL and the share ID, each read from the JSON
 * key named on its field and left null when that key is absent.
 */
package com.ct.linkcardapp.Util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for getShareCardUrl.
 */
public class SharedUrl {

    @SerializedName("status")
    @Expose
    private Integer status;

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("shareID")
    @Expose
    private String shareID;

    public Integer getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getShareID() {
        return shareID;
    }
}
