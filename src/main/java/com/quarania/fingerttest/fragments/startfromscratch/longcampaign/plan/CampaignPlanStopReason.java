/*
 * Lists why an automated stretch ended, each reason paired with a lowercase stable id.
 * fromStableId maps the id back to its constant and returns null for null or unknown text, so
 * callers must handle a missing reason.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.plan;

/**
 * 阶段结束的原因。
 */
public enum CampaignPlanStopReason {

    /** 计划正常完成 */
    COMPLETED("completed"),
    /** 现金达到计划目标 */
    TARGET_REACHED("target_reached"),
    /** 健康达到底线 */
    HEALTH_LIMIT("health_limit"),
    /** 重要事件需要处理 */
    IMPORTANT_EVENT("important_event"),
    /** 今日娱乐时间不足 */
    DAILY_PLAY_LIMIT("daily_play_limit"),
    /** 战役已结束 */
    CAMPAIGN_ENDED("campaign_ended"),
    /** 动作无法执行 */
    ACTION_BLOCKED("action_blocked");

    private final String stableId;

    CampaignPlanStopReason(String stableId) {
        this.stableId = stableId;
    }

    /** @return 稳定标识 */
    public String getStableId() {
        return stableId;
    }

    /**
     * 从稳定标识恢复停止原因。
     *
     * @param stableId 稳定标识
     * @return 无法识别时返回 null
     */
    public static CampaignPlanStopReason fromStableId(String stableId) {
        // Null input returns null rather than failing on equals.
        if (stableId == null) {
            return null;
        }
        // Linear scan over the seven constants; the match is exact and case-sensitive, so
        // "Completed" yields null.
        for (CampaignPlanStopReason reason : values()) {
            if (reason.stableId.equals(stableId)) {
                return reason;
            }
        }
        return null;
    }
}
