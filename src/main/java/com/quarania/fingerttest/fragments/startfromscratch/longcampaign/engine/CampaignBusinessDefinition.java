/*
 * Balance settings for one business, with two formulas that derive upgrade cost and per-turn
 * income from a level. Both formulas clamp the level into 0..maximumLevel and use MoneyMath
 * saturating arithmetic, so large levels or bases do not wrap around.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine;

import com.quarania.fingerttest.fragments.startfromscratch.game.MoneyMath;

/**
 * 单个经营项目的平衡配置。
 */
public final class CampaignBusinessDefinition {
    private final String id;
    private final String name;
    private final long baseUpgradeCost;
    private final long baseIncomePerTurn;
    private final int minimumReputation;
    private final int maximumLevel;

    CampaignBusinessDefinition(
            String id,
            String name,
            long baseUpgradeCost,
            long baseIncomePerTurn,
            int minimumReputation,
            int maximumLevel
    ) {
        this.id = id;
        this.name = name;
        this.baseUpgradeCost = baseUpgradeCost;
        this.baseIncomePerTurn = baseIncomePerTurn;
        this.minimumReputation = minimumReputation;
        this.maximumLevel = maximumLevel;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getMinimumReputation() {
        return minimumReputation;
    }

    public int getMaximumLevel() {
        return maximumLevel;
    }

    /**
     * Cost of the upgrade taken at this level, equal to base × 4^level. For example, small_shop at
     * level 2 costs 50,000 × 16 = 800,000. A level above the maximum is clamped rather than
     * rejected.
     */
    public long getUpgradeCost(int level) {
        int safeLevel = Math.max(0, Math.min(level, maximumLevel));
        long multiplier = 1L;
        for (int i = 0; i < safeLevel; i++) {
            multiplier = MoneyMath.saturatingMultiply(multiplier, 4L);
        }
        return MoneyMath.saturatingMultiply(baseUpgradeCost, multiplier);
    }

    /**
     * Income is base × (1 + 2 + … + 2^(level-1)), which is base × (2^level − 1). Level 0 yields 0,
     * and street_stall at level 3 yields 10 × 7 = 70.
     */
    public long getIncomePerTurn(int level) {
        int safeLevel = Math.max(0, Math.min(level, maximumLevel));
        long total = 0L;
        long levelGain = 1L;
        for (int i = 0; i < safeLevel; i++) {
            total = MoneyMath.saturatingAdd(total, levelGain);
            levelGain = MoneyMath.saturatingMultiply(levelGain, 2L);
        }
        return MoneyMath.saturatingMultiply(baseIncomePerTurn, total);
    }
}
