package com.ct.linkcardapp.Util;

/**
 * Gson model for getNearByUsers; the tree reads nothing from it.
 */
public class NearbyUserResponse {
}
