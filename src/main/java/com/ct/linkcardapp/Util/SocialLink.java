/*
 * Holds one social link as parsed from JSON: its type, its URL and its icon, all kept as strings
 * as the server sends them, and null where a key is absent.
 */
package com.ct.linkcardapp.Util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One social link shown by SocialLinkAdapter.
 */
public class SocialLink {

    @SerializedName("socialType")
    @Expose
    private String socialType;

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("icon")
    @Expose
    private String icon;

    public String getSocialType() {
        return socialType;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }
}
