/*
 * Tracks a character's ageing over campaign turns and small daily health changes. progress derives
 * an ageing stage from remaining lifespan and age, and returns a new life state without changing
 * the campaign state. naturalEndReached and remainingDays read the same life state to decide when
 * life runs out. The health helpers clamp the value to 0–100 before applying their one-point
 * change.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine;

import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.CampaignLifeState;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.LongCampaignState;

public final class CampaignLifeEngine {

    private static final int DECLINING_AGE_YEARS = 55;
    /**
     * Days are counted as 360 per year here, so this is five years and the next constant is one.
     */
    private static final int LATE_LIFE_REMAINING_DAYS = 5 * 360;
    private static final int END_NEAR_REMAINING_DAYS = 360;

    public CampaignLifeState progress(LongCampaignState state, int turn) {
        if (state == null) {
            throw new IllegalArgumentException("人生状态不能为空");
        }
        CampaignLifeState life = state.getLifeState();
        if (life == null) {
            // A campaign with no life state gets a default built from its seed, so the same seed
            // gives the same lifespan.
            life = CampaignLifeState.createDefault(state.getSeed());
        }
        int currentAge = life.ageDaysAtTurn(turn);
        int remaining = Math.max(0, life.getNaturalLifespanDays() - currentAge);
        String stage;
        // Order matters, because remaining lifespan wins over age: with an 80-year lifespan
        // (28,800 days) and an age of 27,500 days, 1,300 days remain, which gives "late_life" even
        // though the age is over 55 years.
        if (remaining <= END_NEAR_REMAINING_DAYS) {
            stage = "end_near";
        } else if (remaining <= LATE_LIFE_REMAINING_DAYS) {
            stage = "late_life";
        } else if (currentAge / 360 >= DECLINING_AGE_YEARS) {
            stage = "declining";
        } else {
            stage = "steady";
        }
        int warningTurn = life.getAgingWarningTurn();
        // The warning turn is set once, on the first change into a non-steady stage; after that it
        // stays fixed, because only a negative value can be replaced.
        if (!stage.equals(life.getAgingStageId())
                && warningTurn < 0
                && !"steady".equals(stage)) {
            warningTurn = Math.max(0, turn);
        }
        return new CampaignLifeState(
                life.getStartingAgeDays(),
                life.getNaturalLifespanDays(),
                stage,
                warningTurn);
    }

    public boolean naturalEndReached(LongCampaignState state, int turn) {
        if (state == null) {
            return false;
        }
        CampaignLifeState life = state.getLifeState();
        int fallbackEndTurn = life == null ? state.getTotalTurns() : life.getNaturalLifespanTurns();
        // The end turn is the lifespan turn capped by the campaign length; when there is no life
        // state, or the total is not positive, only the other value applies, and a result of 0 or
        // less never ends the life.
        int naturalEndTurn = Math.min(fallbackEndTurn, state.getTotalTurns() > 0 ? state.getTotalTurns() : fallbackEndTurn);
        return naturalEndTurn > 0 && turn >= naturalEndTurn;
    }

    public int remainingDays(LongCampaignState state) {
        if (state == null || state.getLifeState() == null) {
            return 0;
        }
        CampaignLifeState life = state.getLifeState();
        // Clamped at 0, so a character past their lifespan reports 0 days and never a negative
        // count.
        return Math.max(0, life.getNaturalLifespanDays() - life.ageDaysAtTurn(state.getTurn()));
    }

    public int healthAfterWork(int health, long dayIdentity) {
        int next = clampHealth(health);
        // Each positive day identity divisible by 9 costs one health point, with health not going
        // below 0.
        if (dayIdentity > 0 && dayIdentity % 9L == 0L) {
            next = Math.max(0, next - 1);
        }
        return next;
    }

    public int healthAfterRest(int health, int day, int nextDay) {
        int next = clampHealth(health);
        // Rest restores at most one point, and only when the move from day to nextDay crosses a
        // day boundary.
        if (LongCampaignRules.crossesDay(day, nextDay)) {
            next = Math.min(100, next + 1);
        }
        return next;
    }

    private int clampHealth(int value) {
        return Math.max(0, Math.min(100, value));
    }
}
