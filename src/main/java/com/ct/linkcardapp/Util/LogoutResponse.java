package com.ct.linkcardapp.Util;

/**
 * Gson model for the logout and deleteAcc replies; nothing reads it.
 */
public class LogoutResponse {
}
