package com.ct.linkcardapp.Util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the addSkill reply: the status and the skill that was added.
 */
public class AddSkillResponse {

    /**
     * Integer rather than int, so an absent key stays null; unboxing it then throws.
     */
    @SerializedName("status")
    @Expose
    private Integer status;

    @SerializedName("skillData")
    @Expose
    private SkillData skillData;

    public Integer getStatus() {
        return status;
    }

    public SkillData getSkillData() {
        return skillData;
    }
}
