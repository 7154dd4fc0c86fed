/*
 * Immutable outcome of one campaign action: the resulting state, whether the action was applied,
 * whether the turn advanced, a message, and the quantity and unit price actually used. Instances
 * come only from the two package-private factories, so code outside the package can read results
 * but not build them.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine;

import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.LongCampaignState;

/**
 * 单次操作的结构化结果。
 */
public final class CampaignActionResult {
    private final LongCampaignState state;
    private final boolean applied;
    private final boolean turnAdvanced;
    private final String message;
    private final long actualQuantity;
    private final long unitPrice;

    /**
     * Private so that every instance goes through applied or rejected, which keep the flag
     * combinations consistent.
     */
    private CampaignActionResult(
            LongCampaignState state,
            boolean applied,
            boolean turnAdvanced,
            String message,
            long actualQuantity,
            long unitPrice
    ) {
        this.state = state;
        this.applied = applied;
        this.turnAdvanced = turnAdvanced;
        this.message = message;
        this.actualQuantity = actualQuantity;
        this.unitPrice = unitPrice;
    }

    static CampaignActionResult applied(
            LongCampaignState state,
            boolean turnAdvanced,
            String message,
            long actualQuantity,
            long unitPrice
    ) {
        return new CampaignActionResult(state, true, turnAdvanced, message, actualQuantity, unitPrice);
    }

    /**
     * A rejection never advances the turn and always reports zero quantity and zero unit price,
     * whatever state is passed.
     */
    static CampaignActionResult rejected(LongCampaignState state, String message) {
        return new CampaignActionResult(state, false, false, message, 0L, 0L);
    }

    public LongCampaignState getState() {
        return state;
    }

    public boolean isApplied() {
        return applied;
    }

    public boolean isTurnAdvanced() {
        return turnAdvanced;
    }

    public String getMessage() {
        return message;
    }

    public long getActualQuantity() {
        return actualQuantity;
    }

    public long getUnitPrice() {
        return unitPrice;
    }
}
