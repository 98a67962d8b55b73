package com.ct.linkcardapp.Util;

/**
 * Gson model for the updateFolder reply; the tree reads nothing from it.
 */
public class WalletUpdateResponse {
}
