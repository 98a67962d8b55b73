package com.ct.linkcardapp.Util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the addExperience and updateExperience replies: the experience as saved.
 */
public class ExperienceResponse {

    @SerializedName("status")
    @Expose
    private Integer status;

    /**
     * Holds an ExtraLinks, the same type as ProfileResponse experiences; null when "data" is
     * absent.
     */
    @SerializedName("data")
    @Expose
    private ExtraLinks data;

    public Integer getStatus() {
        return status;
    }

    public ExtraLinks getData() {
        return data;
    }
}
