package com.ct.linkcardapp.Util;

/**
 * Gson model for the addClick reply; the caller only checks that a body came back.
 */
public class AddClickResponse {
}
