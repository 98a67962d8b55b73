/*
 * Holds a status and the list of wallet folders returned by two endpoints; the list stays null
 * when the reply has no walletData key.
 */
package com.ct.linkcardapp.Util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for getWallet and createFolder.
 */
public class WalletResponse {

    @SerializedName("status")
    @Expose
    private Integer status;

    @SerializedName("walletData")
    @Expose
    private List<WalletData> walletData;

    public Integer getStatus() {
        return status;
    }

    public List<WalletData> getWalletData() {
        return walletData;
    }
}
