package com.ct.linkcardapp.Util;

/**
 * Gson model for the addFeed reply; the caller only checks that a body came back.
 */
public class JsonResponseAddFeed {
}
