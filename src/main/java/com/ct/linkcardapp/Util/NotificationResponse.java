/*
 * Holds the status and notification list of a getNotifications reply. notifications is null when
 * the key is missing, so callers must check it before iterating.
 */
package com.ct.linkcardapp.Util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for getNotifications.
 */
public class NotificationResponse {

    @SerializedName("status")
    @Expose
    private Integer status;

    @SerializedName("notifications")
    @Expose
    private List<Notification> notifications;

    public Integer getStatus() {
        return status;
    }

    public List<Notification> getNotifications() {
        return notifications;
    }
}
