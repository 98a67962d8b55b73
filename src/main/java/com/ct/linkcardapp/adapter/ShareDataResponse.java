package com.ct.linkcardapp.adapter;

/**
 * Gson model for updateShareCard and getShareCards; nothing reads it.
 */
public class ShareDataResponse {
}
