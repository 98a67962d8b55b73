package com.ct.linkcardapp.Util;

/**
 * Gson model for getCardUrl; the tree reads nothing from it.
 */
public class UrlResponse {
}
