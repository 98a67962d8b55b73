package com.ct.linkcardapp.Util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of getShortenedUrl, built from the long URL.
 */
public class LongUrl {

    /**
     * With Gson's default settings a null value is left out of the body.
     */
    @SerializedName("longUrl")
    @Expose
    private String longUrl;

    public LongUrl(String longUrl) {
        this.longUrl = longUrl;
    }
}
