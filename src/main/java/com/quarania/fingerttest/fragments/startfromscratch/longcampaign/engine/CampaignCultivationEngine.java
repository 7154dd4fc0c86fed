/*
 * Computes new cultivation states for unlocking, practicing and breaking through, and wraps each
 * in a CampaignCultivationResult rather than changing the input. Unlock moves a hidden state into
 * the seeking stage; practice adds per-stage, per-path gains taken from CampaignCultivationRules.
 * A breakthrough first passes canBreakthrough, then compares a hash roll with a risk lowered by
 * surplus above the stage minimums. A failed roll returns the current state with suggested health
 * and lifespan costs for the caller to apply; a success changes only the stage and path. The roll
 * hashes state fields and the path, so the same inputs always roll the same number.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine;

import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.CampaignCultivationState;

/**
 * 修行行为：解锁、修习与突破都在这里计算新的修行状态。
 */
public final class CampaignCultivationEngine {

    /**
     * Allowed only while the state is locked and on the hidden stage; the path is reset to none
     * and negative values are raised to 0.
     */
    public CampaignCultivationResult unlock(CampaignCultivationState current) {
        requireState(current);
        if (current.isUnlocked() || !"hidden".equals(current.getStageId())) {
            return rejected(current, "你已经踏上寻道之路");
        }
        CampaignCultivationState unlocked = new CampaignCultivationState(
                true,
                "none",
                "seeking",
                Math.max(0, current.getCultivation()),
                Math.max(0, current.getFoundation()),
                Math.max(0, current.getStateOfMind()),
                current.getLastBreakthroughTurn());
        return applied(unlocked, false, "旧日疑云终于有了可以追寻的方向", 0);
    }

    /**
     * Gains go through saturatingAdd, so practice never lowers a value and stops at
     * Integer.MAX_VALUE.
     */
    public CampaignCultivationResult practice(CampaignCultivationState current) {
        requireState(current);
        if (!isPracticeAvailable(current)) {
            return rejected(current, "眼下还没有可以修习的法门");
        }
        String stageId = current.getStageId();
        String pathId = current.getPathId();
        CampaignCultivationState practiced = new CampaignCultivationState(
                true,
                pathId,
                stageId,
                saturatingAdd(current.getCultivation(),
                        CampaignCultivationRules.practiceCultivationGain(stageId, pathId)),
                saturatingAdd(current.getFoundation(),
                        CampaignCultivationRules.practiceFoundationGain(stageId, pathId)),
                saturatingAdd(current.getStateOfMind(),
                        CampaignCultivationRules.practiceMindGain(stageId, pathId)),
                current.getLastBreakthroughTurn());
        return applied(practiced, false, practiceMessage(stageId, pathId), 0);
    }

    public boolean canBreakthrough(CampaignCultivationState current) {
        return canBreakthrough(current, current == null ? null : current.getPathId());
    }

    /**
     * At qi_refinement a valid path, proposed or current, is required; from foundation onward the
     * current path must be valid. All three values must then reach the stage minimums.
     */
    public boolean canBreakthrough(CampaignCultivationState current, String foundationPathId) {
        if (current == null || !current.isUnlocked()
                || !CampaignCultivationState.isKnownStage(current.getStageId())) {
            return false;
        }
        String stageId = current.getStageId();
        // A stage with no next stage is the last one, so no breakthrough is possible from it.
        if (CampaignCultivationRules.nextStageId(stageId) == null || "hidden".equals(stageId)) {
            return false;
        }
        if ("qi_refinement".equals(stageId)) {
            if (!CampaignCultivationRules.isCultivationPath(
                    chosenFoundationPath(current, foundationPathId))) {
                return false;
            }
        } else if (CampaignCultivationRules.stageIndex(stageId) >= CampaignCultivationRules.stageIndex("foundation")
                && !CampaignCultivationRules.isCultivationPath(current.getPathId())) {
            return false;
        }
        return current.getCultivation() >= CampaignCultivationRules.minimumCultivation(stageId)
                && current.getFoundation() >= CampaignCultivationRules.minimumFoundation(stageId)
                && current.getStateOfMind() >= CampaignCultivationRules.minimumStateOfMind(stageId);
    }

    public CampaignCultivationResult attemptBreakthrough(CampaignCultivationState current) {
        return attemptBreakthrough(current, current == null ? null : current.getPathId());
    }

    public CampaignCultivationResult attemptBreakthrough(CampaignCultivationState current, String foundationPathId) {
        requireState(current);
        String stageId = current.getStageId();
        if (!canBreakthrough(current, foundationPathId)) {
            // The qi_refinement case without a valid path gets its own message; every other
            // failure gets the generic one.
            if ("qi_refinement".equals(stageId)
                    && !CampaignCultivationRules.isCultivationPath(chosenFoundationPath(current, foundationPathId))) {
                return rejected(current, "筑基之前，需要先选定自己的道路");
            }
            return rejected(current, "积累尚不足以触及下一境界");
        }
        // The path is fixed during the breakthrough out of qi_refinement; later stages keep the
        // current path.
        String resultPath = "qi_refinement".equals(stageId)
                ? chosenFoundationPath(current, foundationPathId)
                : current.getPathId();
        int riskPercent = adjustedRiskPercent(current);
        int roll = deterministicRoll(current, resultPath);
        // The roll is 0 to 99, so a risk of 30 fails on 30 of the 100 values. A failure is not
        // applied and only suggests costs.
        if (roll < riskPercent) {
            return new CampaignCultivationResult(
                    current,
                    false,
                    false,
                    "气机未能贯通，若要强行承受，可能伤及体魄与寿元",
                    CampaignCultivationRules.suggestedHealthCostOnFailure(stageId),
                    CampaignCultivationRules.suggestedLifespanCostOnFailure(stageId),
                    0);
        }
        String nextStage = CampaignCultivationRules.nextStageId(stageId);
        // 成功突破只推进阶段，修为等数值原样保留；失败时只给出建议成本。
        CampaignCultivationState advanced = new CampaignCultivationState(
                true,
                resultPath,
                nextStage,
                current.getCultivation(),
                current.getFoundation(),
                current.getStateOfMind(),
                current.getLastBreakthroughTurn());
        // The reward is looked up for the stage being left, not the one reached.
        int longevityReward = CampaignCultivationRules.longevityReward(stageId);
        return applied(advanced, true,
                "水到渠成，境界已入“" + CampaignCultivationRules.describeStage(nextStage) + "”",
                longevityReward);
    }

    /**
     * Example: base risk 40 and surpluses 3, 2 and 0 give 40 - 5 * 2 = 30. Risk never goes below
     * 0.
     */
    private static int adjustedRiskPercent(CampaignCultivationState current) {
        String stage = current.getStageId();
        int risk = CampaignCultivationRules.baseBreakthroughRiskPercent(stage);
        int surplus = normalizedSurplus(current.getCultivation(), CampaignCultivationRules.minimumCultivation(stage))
                + normalizedSurplus(current.getFoundation(), CampaignCultivationRules.minimumFoundation(stage))
                + normalizedSurplus(current.getStateOfMind(), CampaignCultivationRules.minimumStateOfMind(stage));
        return Math.max(0, risk - surplus * 2);
    }

    /**
     * Counts surplus in steps of one eighth of the minimum. Example: minimum 80 gives a step of
     * 10, so 125 yields 45 / 10 = 4. A minimum below 8 gives a step of 1.
     */
    private static int normalizedSurplus(int current, int minimum) {
        if (minimum <= 0 || minimum == Integer.MAX_VALUE || current <= minimum) {
            return 0;
        }
        int step = Math.max(1, minimum / 8);
        return (current - minimum) / step;
    }

    private static int deterministicRoll(CampaignCultivationState current, String pathId) {
        // 64-bit FNV-1a offset basis; each mix folds a value in with the FNV prime. floorMod keeps
        // the result in 0 to 99 for negative hashes.
        long hash = 1469598103934665603L;
        hash = mix(hash, current.getStageId());
        hash = mix(hash, pathId);
        hash = mix(hash, current.getCultivation());
        hash = mix(hash, current.getFoundation());
        hash = mix(hash, current.getStateOfMind());
        hash = mix(hash, current.getLastBreakthroughTurn());
        return (int) Math.floorMod(hash, 100L);
    }

    /**
     * A null string hashes the same as an empty one; each char is XORed in whole.
     */
    private static long mix(long hash, String value) {
        if (value == null) {
            value = "";
        }
        for (int i = 0; i < value.length(); i++) {
            hash ^= value.charAt(i);
            hash *= 1099511628211L;
        }
        return hash;
    }

    private static long mix(long hash, int value) {
        // The int is mixed one byte at a time, lowest byte first.
        for (int shift = 0; shift < 32; shift += 8) {
            hash ^= (value >>> shift) & 0xFFL;
            hash *= 1099511628211L;
        }
        return hash;
    }

    /**
     * Uses the proposed path if valid, then the current path, else none, which fails
     * isCultivationPath in the qi_refinement checks.
     */
    private static String chosenFoundationPath(CampaignCultivationState current, String proposedPath) {
        if (CampaignCultivationRules.isCultivationPath(proposedPath)) {
            return proposedPath;
        }
        if (CampaignCultivationRules.isCultivationPath(current.getPathId())) {
            return current.getPathId();
        }
        return "none";
    }

    private static boolean isPracticeAvailable(CampaignCultivationState current) {
        return current.isUnlocked()
                && CampaignCultivationState.isKnownStage(current.getStageId())
                && !"hidden".equals(current.getStageId());
    }

    /**
     * Negative inputs count as 0, so the result never falls below the larger of 0 and current.
     */
    private static int saturatingAdd(int current, int delta) {
        int base = Math.max(0, current);
        int increase = Math.max(0, delta);
        if (base > Integer.MAX_VALUE - increase) {
            return Integer.MAX_VALUE;
        }
        return base + increase;
    }

    private static String practiceMessage(String stageId, String pathId) {
        // The path is checked first; the stage decides the message only when no known path
        // matches.
        if ("worldly_tempering".equals(pathId)) {
            return "你照常料理俗务，也从得失之间看见自己的心念";
        }
        if ("quiet_cultivation".equals(pathId)) {
            return "你收束外缘，在清静中慢慢温养气机";
        }
        if ("body_refinement".equals(pathId)) {
            return "你循序温养体魄，没有急于求成";
        }
        if ("seeking".equals(stageId)) {
            return "你整理见闻，逐渐分清传言与真正的线索";
        }
        return "你按已有法门稳步修习";
    }

    private static CampaignCultivationResult applied(
            CampaignCultivationState state, boolean succeeded, String message, int longevityReward) {
        // Applied results never carry failure costs.
        return new CampaignCultivationResult(state, true, succeeded, message, 0, 0, longevityReward);
    }

    private static CampaignCultivationResult rejected(CampaignCultivationState state, String message) {
        return new CampaignCultivationResult(state, false, false, message, 0, 0, 0);
    }

    private static void requireState(CampaignCultivationState state) {
        if (state == null) {
            throw new IllegalArgumentException("修行状态不能为空");
        }
    }
}
