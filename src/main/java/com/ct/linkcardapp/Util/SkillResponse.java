/*
 * Wraps the getSkills reply: a status and the skills as a list of SkillData; the list is null, not
 * empty, when the reply has no skillData key.
 */
package com.ct.linkcardapp.Util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for getSkills.
 */
public class SkillResponse {

    @SerializedName("status")
    @Expose
    private Integer status;

    @SerializedName("skillData")
    @Expose
    private List<SkillData> skillData;

    public Integer getStatus() {
        return status;
    }

    public List<SkillData> getSkillData() {
        return skillData;
    }
}
