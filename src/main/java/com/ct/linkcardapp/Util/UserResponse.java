/*
 * Holds the login reply: a status and message, and on success the user ID, access token, name,
 * subscription flag, code and autoForwardCard value. MainActivity shows the message when the
 * status is not 1.
 */
package com.ct.linkcardapp.Util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the login replies: what MainActivity stores.
 */
public class UserResponse {

    @SerializedName("status")
    @Expose
    private Integer status;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("userID")
    @Expose
    private String userID;

    /**
     * Saved under the preference key "accesstoken"; MainActivity treats a non-empty stored token
     * as logged in, and ExperienceCard and ProfileEditActivity send it with their requests.
     */
    @SerializedName("accesstoken")
    @Expose
    private String accesstoken;

    @SerializedName("personName")
    @Expose
    private String personName;

    @SerializedName("isSubscribed")
    @Expose
    private String isSubscribed;

    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("autoForwardCard")
    @Expose
    private String autoForwardCard;

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getUserID() {
        return userID;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public String getPersonName() {
        return personName;
    }

    public String getIsSubscribed() {
        return isSubscribed;
    }

    public String getCode() {
        return code;
    }

    public String getAutoForwardCard() {
        return autoForwardCard;
    }
}
