package com.ct.linkcardapp.Util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for shareCardToOther: the share URL and the message to send with it.
 */
public class SharecardToOtherResponse {

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("shareMessage")
    @Expose
    private String shareMessage;

    public String getUrl() {
        return url;
    }

    public String getShareMessage() {
        return shareMessage;
    }
}
