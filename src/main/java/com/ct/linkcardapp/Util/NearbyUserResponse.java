package com.ct.linkcardapp.Util;

/**
 * Gson model for getNearByUsers; nothing reads it.
 */
public class NearbyUserResponse {
}
