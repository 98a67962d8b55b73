/*
 * Carries a card reply decoded by Gson: the integer flags canAddCard, changePassword and status, a
 * message, and a list of CardData entries, each bound to its @SerializedName key. The Integer
 * flags stay null when a key is absent, so check them before unboxing to int.
 */
package com.ct.linkcardapp.Util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CardResponse {
    @SerializedName("canAddCard")
    @Expose
    private Integer canAddCard;
    @SerializedName("changePassword")
    @Expose
    private Integer changePassword;
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("cardData")
    @Expose
    private List<CardData> cardData = null;

    public Integer getStatus() {
        return status;
    }

    public Integer getCanAddCard() {
        return canAddCard;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setCanAddCard(Integer canAddCard) {
        this.canAddCard = canAddCard;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<CardData> getCardData() {
        return cardData;
    }

    public Integer getChangePassword() {
        return changePassword;
    }

    public void setChangePassword(Integer changePassword) {
        this.changePassword = changePassword;
    }

    public void setCardData(List<CardData> cardData) {
        this.cardData = cardData;
    }
}
