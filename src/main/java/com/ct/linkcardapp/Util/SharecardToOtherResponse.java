package com.ct.linkcardapp.Util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for shareCardToOther: the status, the server's message, the share URL and the message to send with it.
 */
public class SharecardToOtherResponse {

    /**
     * Boxed; null when the reply carries no "status" key.
     */
    @SerializedName("status")
    @Expose
    private Integer status;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * url and shareMessage arrive as separate keys, and either stays null when the server leaves
     * it out.
     */
    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("shareMessage")
    @Expose
    private String shareMessage;

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public String getShareMessage() {
        return shareMessage;
    }
}
