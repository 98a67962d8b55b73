package com.ct.linkcardapp.Util;

/**
 * Gson model for getCardUrl; nothing reads it.
 */
public class UrlResponse {
}
