/*
 * Outcome of one session action, built only by the package. It reports whether the action was
 * applied and saved, a user-facing message, and the resulting state, plus quantity and unit price
 * for trades, or periods advanced for plans.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.application;

import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.LongCampaignState;

public final class CampaignSessionResult {
    private final boolean applied;
    private final boolean saved;
    private final String message;
    private final LongCampaignState state;
    private final long actualQuantity;
    private final long unitPrice;

    CampaignSessionResult(boolean applied, boolean saved, String message, LongCampaignState state,
                          long actualQuantity, long unitPrice) {
        this.applied = applied;
        this.saved = saved;
        this.message = message;
        this.state = state;
        this.actualQuantity = actualQuantity;
        this.unitPrice = unitPrice;
    }

    public boolean isApplied() {
        return applied;
    }

    public boolean isSaved() {
        return saved;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns a new copy on each call, so callers cannot mutate the state the result holds.
     */
    public LongCampaignState getState() {
        return state.copy();
    }

    public long getActualQuantity() {
        return actualQuantity;
    }

    public long getUnitPrice() {
        return unitPrice;
    }
}
