/*
 * Holds the parsed getBadgeCount reply. The count arrives as a JSON string, so a caller that needs
 * a number must parse it and handle null when the key is missing.
 */
package com.ct.linkcardapp.Util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the getBadgeCount reply.
 */
public class BadgeResponse {

    @SerializedName("status")
    @Expose
    private Integer status;

    @SerializedName("badgeCount")
    @Expose
    private String badgeCount;

    public Integer getStatus() {
        return status;
    }

    public String getBadgeCount() {
        return badgeCount;
    }
}
