/*
 * Holds the sendRecvCard reply with each field bound to its JSON key by @SerializedName. Any key
 * missing from the reply leaves its field null, so callers may get null from getCards or
 * getUsersList rather than an empty list.
 */
package com.ct.linkcardapp.Util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model for sendRecvCard: the cards received nearby, or the users near by.
 */
public class SendRecvResponse {

    /**
     * A boxed Integer, so it is null rather than 0 when the reply has no status key.
     */
    @SerializedName("status")
    @Expose
    private Integer status;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("cards")
    @Expose
    private ArrayList<CardData> cards;

    @SerializedName("usersList")
    @Expose
    private ArrayList<UserData> usersList;

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<CardData> getCards() {
        return cards;
    }

    public ArrayList<UserData> getUsersList() {
        return usersList;
    }
}
