/*
 * Describes one wallet folder as parsed from JSON: its ID, name, active flag, company ID and card
 * count. Every value, the count included, is a String, so a caller that needs a number has to
 * parse it.
 */
package com.ct.linkcardapp.Util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One wallet folder.
 */
public class WalletData {

    @SerializedName("walletID")
    @Expose
    private String walletID;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("isActive")
    @Expose
    private String isActive;

    @SerializedName("companyId")
    @Expose
    private String companyId;

    @SerializedName("cardsCount")
    @Expose
    private String cardsCount;

    public String getWalletID() {
        return walletID;
    }

    public String getName() {
        return name;
    }

    public String getIsActive() {
        return isActive;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCardsCount() {
        return cardsCount;
    }
}
