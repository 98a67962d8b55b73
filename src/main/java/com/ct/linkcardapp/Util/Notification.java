/*
 * Holds one notification as parsed by Gson: ids, category, request flag, sender name and picture,
 * message text, share type and creation time. Every value is a string. shareType is the only field
 * with a setter, so it is the one value that can change after parsing.
 */
package com.ct.linkcardapp.Util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the getNotifications reply.
 */
public class Notification {

    @SerializedName("notificationID")
    @Expose
    private String notificationID;

    @SerializedName("dataID")
    @Expose
    private String dataID;

    @SerializedName("category")
    @Expose
    private String category;

    /**
     * The request flag is a string, so checks compare text and must handle null when the key is
     * missing.
     */
    @SerializedName("isRequested")
    @Expose
    private String isRequested;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("notification")
    @Expose
    private String notification;

    @SerializedName("profilePic")
    @Expose
    private String profilePic;

    @SerializedName("shareType")
    @Expose
    private String shareType;

    /**
     * The raw server string. No date parsing happens here.
     */
    @SerializedName("created")
    @Expose
    private String created;

    public String getNotificationID() {
        return notificationID;
    }

    public String getDataID() {
        return dataID;
    }

    public String getCategory() {
        return category;
    }

    public String getIsRequested() {
        return isRequested;
    }

    public String getName() {
        return name;
    }

    public String getNotification() {
        return notification;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getCreated() {
        return created;
    }
}
