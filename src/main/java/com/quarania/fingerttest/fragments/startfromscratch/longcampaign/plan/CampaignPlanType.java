/*
 * Lists the automated plan kinds, each pairing a stable id with a player-facing Chinese display
 * name. The id is used for lookup and in CampaignPlanSpec.toString, and fromStableId reverses it,
 * returning null for unknown text.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.plan;

/**
 * 长期战役自动推进计划的类型。
 *
 * <p>显示名面向玩家，稳定标识用于内部查找。</p>
 */
public enum CampaignPlanType {

    TEMPORARY_WORK("temporary_work", "临工数日"),
    STEADY_BUSINESS("steady_business", "稳健经营"),
    REST("rest", "休养生息"),
    OBSERVE("observe", "静观其变"),
    CULTIVATE("cultivate", "养息修习");

    private final String stableId;
    private final String displayName;

    CampaignPlanType(String stableId, String displayName) {
        this.stableId = stableId;
        this.displayName = displayName;
    }

    /** @return 内部稳定标识 */
    public String getStableId() {
        return stableId;
    }

    /** @return 用户界面显示名 */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * 从稳定标识恢复计划类型。
     *
     * @param stableId 内部标识
     * @return 无法识别时返回 null
     */
    public static CampaignPlanType fromStableId(String stableId) {
        if (stableId == null) {
            return null;
        }
        // Only the stable id is matched, never the display name, so passing "休养生息" returns null.
        for (CampaignPlanType type : values()) {
            if (type.stableId.equals(stableId)) {
                return type;
            }
        }
        return null;
    }
}
