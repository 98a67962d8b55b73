package com.ct.linkcardapp.adapter;

/**
 * Gson model for updateShareCard and getShareCards; the tree reads nothing from it.
 */
public class ShareDataResponse {
}
