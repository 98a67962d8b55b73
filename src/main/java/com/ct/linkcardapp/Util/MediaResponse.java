/*
 * Holds the status and media list of a getMediaFiles reply. mediaData is null if the key is
 * missing, so check it before use.
 */
package com.ct.linkcardapp.Util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for getMediaFiles.
 */
public class MediaResponse {

    @SerializedName("status")
    @Expose
    private Integer status;

    @SerializedName("mediaData")
    @Expose
    private List<MediaData> mediaData;

    public Integer getStatus() {
        return status;
    }

    public List<MediaData> getMediaData() {
        return mediaData;
    }
}
