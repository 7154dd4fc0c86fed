/*
 * Immutable outcome of one cultivation action: the resulting state, whether the action was
 * applied, whether a breakthrough succeeded, a message, and non-negative costs and reward. The
 * constructor rejects a null state and negative numbers and keeps the result of state.copy();
 * getState returns a fresh copy each call, so callers get their own objects.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine;

import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.CampaignCultivationState;

/** 一次明确修行行为的不可变结果。 */
public final class CampaignCultivationResult {
    private final CampaignCultivationState state;
    /**
     * False for rejected actions and for failed breakthrough rolls, which still return the
     * unchanged state.
     */
    private final boolean applied;
    private final boolean breakthroughSucceeded;
    private final String message;
    /**
     * Suggested costs are only advice; whether to apply them is left to the receiver.
     */
    private final int suggestedHealthCost;
    private final int suggestedLifespanCost;

    /** 突破成功时获得的额外寿元。 */
    private final int longevityReward;

    public CampaignCultivationResult(CampaignCultivationState state,
                                     boolean applied,
                                     boolean breakthroughSucceeded,
                                     String message,
                                     int suggestedHealthCost,
                                     int suggestedLifespanCost,
                                     int longevityReward) {
        if (state == null) {
            throw new IllegalArgumentException("修行结果状态不能为空");
        }
        if (suggestedHealthCost < 0 || suggestedLifespanCost < 0 || longevityReward < 0) {
            throw new IllegalArgumentException("修行结果数值不能小于零");
        }
        this.state = state.copy();
        this.applied = applied;
        this.breakthroughSucceeded = breakthroughSucceeded;
        // A null message becomes an empty string, so getMessage never returns null.
        this.message = message == null ? "" : message;
        this.suggestedHealthCost = suggestedHealthCost;
        this.suggestedLifespanCost = suggestedLifespanCost;
        this.longevityReward = longevityReward;
    }

    public CampaignCultivationState getState() { return state.copy(); }
    public boolean isApplied() { return applied; }
    public boolean isBreakthroughSucceeded() { return breakthroughSucceeded; }
    public String getMessage() { return message; }
    public int getSuggestedHealthCost() { return suggestedHealthCost; }
    public int getSuggestedLifespanCost() { return suggestedLifespanCost; }
    public int getLongevityReward() { return longevityReward; }
    /**
     * True when either cost is above zero, since negatives are rejected in the constructor.
     */
    public boolean hasSuggestedFailureCost() {
        return suggestedHealthCost > 0 || suggestedLifespanCost > 0;
    }
}
