package com.ct.linkcardapp.Util;

/**
 * Gson model for the logout and deleteAcc replies; the tree reads nothing from it.
 */
public class LogoutResponse {
}
