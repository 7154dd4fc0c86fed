/*
 * Holds a character's lifespan in days, together with an aging stage id and a warning turn, and
 * converts game turns into age. createDefault derives the natural lifespan from a seed, so the
 * same seed always yields the same lifespan. The turn helpers count three turns per day, and
 * createDefault counts 360 days per year.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class CampaignLifeState {
    public static final int DEFAULT_STARTING_AGE_YEARS = 18;
    public static final int MINIMUM_NATURAL_AGE_YEARS = 68;
    public static final int NATURAL_AGE_VARIANTS = 27;
    /**
     * 68 + 27 - 1 = 94. This is the highest age createDefault can pick, because stableBounded
     * returns 0 to 26.
     */
    public static final int MAXIMUM_NATURAL_AGE_YEARS =
            MINIMUM_NATURAL_AGE_YEARS + NATURAL_AGE_VARIANTS - 1;
    public static final String AGING_STEADY = "steady";
    public static final String AGING_DECLINING = "declining";
    public static final String AGING_LATE_LIFE = "late_life";
    public static final String AGING_END_NEAR = "end_near";
    private static final Set<String> AGING_STAGES = new HashSet<>(Arrays.asList(
            AGING_STEADY, AGING_DECLINING, AGING_LATE_LIFE, AGING_END_NEAR));

    private int startingAgeDays;
    private int naturalLifespanDays;
    private String agingStageId;
    private int agingWarningTurn;

    private CampaignLifeState() {}

    public CampaignLifeState(int startingAgeDays, int naturalLifespanDays,
                             String agingStageId, int agingWarningTurn) {
        this.startingAgeDays = startingAgeDays;
        this.naturalLifespanDays = naturalLifespanDays;
        this.agingStageId = agingStageId;
        this.agingWarningTurn = agingWarningTurn;
    }

    public static CampaignLifeState createDefault(long seed) {
        // Example: if stableBounded returns 5, the natural age is 73 years, stored as 26280 days,
        // and the start is 18 * 360 = 6480 days.
        int natural = MINIMUM_NATURAL_AGE_YEARS + stableBounded(seed, NATURAL_AGE_VARIANTS);
        return new CampaignLifeState(DEFAULT_STARTING_AGE_YEARS * 360,
                natural * 360, AGING_STEADY, -1);
    }

    public CampaignLifeState copy() {
        return new CampaignLifeState(startingAgeDays, naturalLifespanDays,
                agingStageId, agingWarningTurn);
    }

    public int getStartingAgeDays() { return startingAgeDays; }
    public int getNaturalLifespanDays() { return naturalLifespanDays; }
    public String getAgingStageId() { return agingStageId; }
    public int getAgingWarningTurn() { return agingWarningTurn; }

    /**
     * Takes the days left from the starting age to the natural lifespan, floored at 0, and
     * multiplies by three turns per day. The result is worked out in long and capped at
     * Integer.MAX_VALUE, so it cannot overflow int. Default example: (26280 - 6480) * 3 = 59400
     * turns.
     */
    public int getNaturalLifespanTurns() {
        long remaining = Math.max(0L,
                (long) naturalLifespanDays - startingAgeDays);
        return (int) Math.min(Integer.MAX_VALUE, remaining * 3L);
    }

    /**
     * Negative turns count as 0. Integer division makes turns 0 to 2 share the starting day, and
     * turn 7 gives start + 2.
     */
    public int ageDaysAtTurn(int turn) {
        return startingAgeDays + Math.max(0, turn) / 3;
    }

    public static boolean isKnownAgingStage(String stageId) {
        return AGING_STAGES.contains(stageId);
    }

    /**
     * Mixes the seed with fixed 64-bit shifts and multiplications, then takes an unsigned
     * remainder. The result therefore lies in 0 to bound - 1 even when z is negative as a signed
     * long.
     */
    private static int stableBounded(long seed, int bound) {
        long z = seed + 0x9E3779B97F4A7C15L;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        z ^= z >>> 31;
        return (int) Long.remainderUnsigned(z, bound);
    }
}
