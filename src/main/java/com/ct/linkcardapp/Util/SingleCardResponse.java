/*
 * Carries the createCard reply: a status, the server's message and the created card as a nested
 * CardData object; any key absent from the JSON leaves its field null.
 */
package com.ct.linkcardapp.Util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for createCard: the new card.
 */
public class SingleCardResponse {

    @SerializedName("status")
    @Expose
    private Integer status;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("cardData")
    @Expose
    private CardData cardData;

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public CardData getCardData() {
        return cardData;
    }
}
