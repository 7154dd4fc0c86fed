package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarania.fingerttest.fragments.startfromscratch.game.MoneyMath;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.CampaignLifeState;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.LongCampaignState;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Rules and constants of the long campaign. */
public final class LongCampaignRules {
    public static final int YEARS = 10;
    public static final int PERIODS_PER_DAY = 3;
    public static final int DAYS_PER_MONTH = 30;
    public static final int MONTHS_PER_YEAR = 12;
    public static final int DAYS_PER_YEAR = DAYS_PER_MONTH * MONTHS_PER_YEAR;
    public static final int PLAN_WEEK_PERIODS = 7 * PERIODS_PER_DAY;
    public static final int PLAN_MONTH_PERIODS = DAYS_PER_MONTH * PERIODS_PER_DAY;
    /**
     * A week is 21 periods, a month 90 and a quarter 270.
     */
    public static final int PLAN_QUARTER_PERIODS = 3 * PLAN_MONTH_PERIODS;
    /**
     * 10 years x 360 days x 3 periods = 10,800 turns.
     */
    public static final int DEFAULT_TOTAL_TURNS = YEARS
            * DAYS_PER_YEAR
            * PERIODS_PER_DAY;

    public static final long STARTING_MONEY = 1_000L;
    public static final long STARTING_DEBT = 1_000L;
    /** Monthly debt interest is ten parts per thousand. */
    public static final int MONTHLY_DEBT_RATE_PERMILLE = 10;
    public static final int MAX_GROWTH_LEVEL = 100;
    public static final int MAX_HOUSE_LEVEL = 11;
    /** Selling uses 95 percent of the quoted price. */
    public static final int SELL_PRICE_FACTOR_PERMILLE = 950;

    /** Inventory capacity for each house level. */
    private static final long[] HOUSE_CAPACITIES = {
            20L, 40L, 80L, 160L, 320L, 600L,
            1_000L, 1_800L, 3_000L, 5_000L, 8_000L, 12_000L
    };
    /**
     * Indexed by the current level. It has 11 entries because level 11 has no further upgrade.
     */
    private static final long[] HOUSE_UPGRADE_COSTS = {
            5_000L, 20_000L, 100_000L, 500_000L, 2_000_000L,
            10_000_000L, 50_000_000L, 250_000_000L, 1_000_000_000L,
            5_000_000_000L, 25_000_000_000L
    };
    /**
     * There is one entry per level from 0 to 11. Level 0 is worth nothing.
     */
    private static final long[] HOUSE_VALUES = {
            0L, 4_000L, 16_000L, 80_000L, 400_000L, 1_600_000L,
            8_000_000L, 40_000_000L, 200_000_000L, 800_000_000L,
            4_000_000_000L, 20_000_000_000L
    };

    private static final Set<String> ECONOMY_PHASES = new HashSet<>(Arrays.asList(
            "steady",
            "growth",
            "heated",
            "slow"));

    private LongCampaignRules() {
    }

    /** Returns product capacity for a house level. */
    public static long inventoryCapacity(int houseLevel) {
        // Clamping maps out-of-range levels to the nearest end of the 12-entry table instead of
        // throwing. Level 0 holds 20 units.
        return HOUSE_CAPACITIES[Math.max(0, Math.min(houseLevel, MAX_HOUSE_LEVEL))];
    }

    /** Returns the cost of one upgrade step, or max long at the top level. */
    public static long houseUpgradeCost(int houseLevel) {
        // Negative levels also yield Long.MAX_VALUE.
        return houseLevel < 0 || houseLevel >= MAX_HOUSE_LEVEL
                ? Long.MAX_VALUE : HOUSE_UPGRADE_COSTS[houseLevel];
    }

    /** Returns deterministic value credited to final score for an owned level. */
    public static long houseLiquidationValue(int houseLevel) {
        return HOUSE_VALUES[Math.max(0, Math.min(houseLevel, MAX_HOUSE_LEVEL))];
    }

    /** Returns the daily living cost for a house level. */
    public static long dailyLivingCost(int houseLevel) {
        int clamped = Math.max(0, Math.min(houseLevel, MAX_HOUSE_LEVEL));
        // Level 0 costs 18 and level 11 costs 106.
        return 18L + clamped * 8L;
    }

    /** Returns whether moving between the two turns enters a new day. */
    public static boolean crossesDay(int previousTurn, int currentTurn) {
        // Negative turns count as turn 0. Going from 2 to 3 enters a new day; a jump of several
        // days still returns just true.
        return Math.max(0, currentTurn) / PERIODS_PER_DAY
                > Math.max(0, previousTurn) / PERIODS_PER_DAY;
    }

    /** Returns whether a game period reaches the next thirty-day monthly close. */
    public static boolean crossesMonth(int previousTurn, int currentTurn) {
        // The month closes at multiples of 90, so going from 89 to 90 crosses it.
        return Math.max(0, currentTurn) / PLAN_MONTH_PERIODS
                > Math.max(0, previousTurn) / PLAN_MONTH_PERIODS;
    }

    /** Applies one net 1.0 percent increase and carries at least one unit. */
    public static long debtAfterMonthlyInterest(long debt) {
        // Zero or negative debt comes back as 0. When the computed interest is zero, which happens
        // for small debts, one unit is charged instead. Example: 1,000 becomes 1,010.
        if (debt <= 0L) return 0L;
        long interest = MoneyMath.multiplyDivideNonNegative(debt, MONTHLY_DEBT_RATE_PERMILLE, 1_000L);
        if (interest == 0L) interest = 1L;
        return MoneyMath.saturatingAdd(debt, interest);
    }

    /** Returns the wage for one work action. */
    public static long workReward(int businessSkill, int reputation) {
        int clampedSkill = Math.max(0, Math.min(businessSkill, MAX_GROWTH_LEVEL));
        int clampedReputation = Math.max(0, Math.min(reputation, MAX_GROWTH_LEVEL));
        // Ranges from 70 at level 0 and reputation 0 up to 570 with both at 100.
        return 70L + clampedSkill * 3L + clampedReputation * 2L;
    }

    /** Converts successful work actions into a bounded business-skill level. */
    public static int skillForWorkActions(long workActions) {
        // One level per 25 actions, reaching the cap of 100 at 2,500 actions.
        return (int) Math.min(MAX_GROWTH_LEVEL,
                Math.max(0L, workActions) / 25L);
    }

    /** Converts real activity into a bounded reputation level. */
    public static int reputationForActivity(long tradeActions, long workActions) {
        // Trades add at most 20 (one per 50 trades) and work adds at most 80 (one per 4 actions),
        // so the sum tops out at 100.
        int tradePart = (int) Math.min(20L, Math.max(0L, tradeActions) / 50L);
        int workPart = (int) Math.min(80L, Math.max(0L, workActions) / 4L);
        return Math.min(MAX_GROWTH_LEVEL, tradePart + workPart);
    }

    /** Derives a repeatable macro phase from seed and turn. */
    @NonNull
    public static String economyPhase(long seed, int turn) {
        // The offset uses turn 0, so it is fixed for each seed. The phase then advances one step
        // per 270-turn quarter. With offset 0, turns 0-269 are steady and turns 270-539 are
        // growth.
        int offset = CampaignStableRandom.bounded(seed, 0L, "economy_phase_offset", 4);
        int cycle = Math.floorMod(Math.max(0, turn) / (PLAN_QUARTER_PERIODS) + offset, 4);
        if (cycle == 1) return "growth";
        if (cycle == 2) return "heated";
        if (cycle == 3) return "slow";
        return "steady";
    }

    /** Returns the phase multiplier with one-thousand as neutral value. */
    public static int economyFactorPermille(@NonNull String phaseId) {
        // Unknown ids fall back to the neutral 1,000. "heated" is +16 percent.
        if ("growth".equals(phaseId)) return 1_080;
        if ("heated".equals(phaseId)) return 1_160;
        if ("slow".equals(phaseId)) return 880;
        return 1_000;
    }

    /** Checks a value loaded from persistence before it reaches the simulation. */
    public static boolean isKnownEconomyPhase(@Nullable String phaseId) {
        // A null id is not in the set, so it returns false.
        return ECONOMY_PHASES.contains(phaseId);
    }

    /** Formats a turn as year, month, day and period. */
    @NonNull
    public static String describeTurn(int turn) {
        // Turns are clamped to the default span. Turn 0 is 第1年 1月1日 上午, and turn 10,799 or beyond
        // is 第10年 12月30日 晚上.
        int clamped = Math.max(0, Math.min(turn, DEFAULT_TOTAL_TURNS - 1));
        int day = clamped / PERIODS_PER_DAY;
        int year = day / DAYS_PER_YEAR + 1;
        int dayOfYear = day % DAYS_PER_YEAR;
        int month = dayOfYear / DAYS_PER_MONTH + 1;
        int dayOfMonth = dayOfYear % DAYS_PER_MONTH + 1;
        int period = clamped % PERIODS_PER_DAY;
        String zone = period == 0 ? "上午" : period == 1 ? "下午" : "晚上";
        return "第" + year + "年 " + month + "月" + dayOfMonth + "日 " + zone;
    }

    /** Formats the absolute life position when available; otherwise falls back to the turn calendar. */
    @NonNull
    public static String describeLife(@Nullable LongCampaignState state) {
        if (state == null || state.getLifeState() == null) {
            return describeTurn(state == null ? 0 : state.getTurn());
        }
        return describeLifeAtTurn(state, state.getTurn());
    }

    @NonNull
    public static String describeLifeAtTurn(@Nullable LongCampaignState state, int turn) {
        if (state == null || state.getLifeState() == null) return describeTurn(turn);
        CampaignLifeState life = state.getLifeState();
        // Turns after the state's current turn are described as the current turn.
        int clamped = Math.max(0, Math.min(turn, state.getTurn()));
        int age = life.ageDaysAtTurn(clamped);
        int years = age / DAYS_PER_YEAR;
        int dayOfYear = age % DAYS_PER_YEAR;
        int month = dayOfYear / DAYS_PER_MONTH + 1;
        int dayOfMonth = dayOfYear % DAYS_PER_MONTH + 1;
        return years + "岁 " + month + "月" + dayOfMonth + "日 "
                + describePeriod(clamped);
    }

    /** Returns the character age in years, or 18 without a life state. */
    public static int ageYears(@Nullable LongCampaignState state) {
        if (state == null || state.getLifeState() == null) return 18;
        return state.getLifeState().ageDaysAtTurn(state.getTurn()) / DAYS_PER_YEAR;
    }

    /** Names the current aging stage. */
    @NonNull
    public static String describeAging(@Nullable LongCampaignState state) {
        if (state == null || state.getLifeState() == null) return "";
        String stage = state.getLifeState().getAgingStageId();
        if ("end_near".equals(stage)) return "晚景";
        if ("late_life".equals(stage)) return "暮年";
        if ("declining".equals(stage)) return "渐觉劳顿";
        return "";
    }

    /** Counts the periods until the current monthly close. */
    public static int periodsUntilMonthEnd(int turn) {
        // The result runs from 90 at a month start down to 1 on the last period (turn 89).
        return Math.max(1, PLAN_MONTH_PERIODS
                - Math.floorMod(Math.max(0, turn), PLAN_MONTH_PERIODS));
    }

    @NonNull
    private static String describePeriod(int turn) {
        // floorMod keeps negative turns within periods 0 to 2.
        int period = Math.floorMod(turn, PERIODS_PER_DAY);
        return period == 0 ? "上午" : period == 1 ? "下午" : "晚上";
    }

    /** Returns whether the turn count has reached a positive recorded total. */
    public static boolean isComplete(int turnCount, int recordedTotal) {
        // A total of zero or below never counts as complete.
        return recordedTotal > 0 && turnCount >= recordedTotal;
    }
}
