package com.ct.linkcardapp.Util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the likeFeed reply: the new like count.
 */
public class LikesResponse {

    @SerializedName("status")
    @Expose
    private Integer status;

    /**
     * A String; Gson accepts a JSON number here too, so parse before use.
     */
    @SerializedName("likeCount")
    @Expose
    private String likeCount;

    public Integer getStatus() {
        return status;
    }

    public String getLikeCount() {
        return likeCount;
    }
}
