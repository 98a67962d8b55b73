package com.ct.linkcardapp.Util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for getCardById and getCardByEmail: one card under "data".
 */
public class CardNotificationResponse {

    @SerializedName("status")
    @Expose
    private Integer status;

    /**
     * Null when the reply has no "data" key or it is null; check before reading fields.
     */
    @SerializedName("data")
    @Expose
    private CardData data;

    public Integer getStatus() {
        return status;
    }

    public CardData getData() {
        return data;
    }
}
