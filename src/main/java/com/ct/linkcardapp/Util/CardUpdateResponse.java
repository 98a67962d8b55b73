package com.ct.linkcardapp.Util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the updateCard and getCardID replies: the card as saved.
 */
public class CardUpdateResponse {

    @SerializedName("status")
    @Expose
    private Integer status;

    /**
     * Read from "cardData", not "data" as in CardNotificationResponse; null if the key is absent.
     */
    @SerializedName("cardData")
    @Expose
    private CardData cardData;

    public Integer getStatus() {
        return status;
    }

    public CardData getCardData() {
        return cardData;
    }
}
