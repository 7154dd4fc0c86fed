/*
 * Holds the fixed rules for cultivation stages, all keyed by stage and path id strings. The stage
 * list gives the order that stageIndex and nextStageId follow, and the two failure-cost methods
 * use that position directly. The other methods are separate lookup tables for thresholds, rewards
 * and risk, and each returns a fallback for ids it does not list. The practice-gain methods
 * combine a per-stage base from stageGain with a path bonus.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class CampaignCultivationRules {

    /**
     * The position in this list is what stageIndex returns and what the failure-cost formulas use,
     * so reordering or inserting a stage changes those costs as well as nextStageId.
     */
    private static final List<String> STAGE_ORDER = Collections.unmodifiableList(
            Arrays.asList(
                    "hidden",
                    "seeking",
                    "qi_refinement",
                    "foundation",
                    "core",
                    "transformation",
                    "tribulation"));

    private CampaignCultivationRules() {
    }

    public static List<String> stageOrder() {
        return STAGE_ORDER;
    }

    public static int stageIndex(String stageId) {
        return STAGE_ORDER.indexOf(stageId);
    }

    /**
     * Returns null both for an id not in the list and for "tribulation", the last stage, so a null
     * result does not show which case happened.
     */
    public static String nextStageId(String stageId) {
        int current = stageIndex(stageId);
        if (current < 0 || current + 1 >= STAGE_ORDER.size()) {
            return null;
        }
        return STAGE_ORDER.get(current + 1);
    }

    /**
     * "hidden" and any unknown id get Integer.MAX_VALUE, which no int value can exceed, so such a
     * stage never meets the threshold; the same fallback holds in the next two methods.
     */
    public static int minimumCultivation(String stageId) {
        if ("seeking".equals(stageId)) return 18;
        if ("qi_refinement".equals(stageId)) return 70;
        if ("foundation".equals(stageId)) return 160;
        if ("core".equals(stageId)) return 320;
        if ("transformation".equals(stageId)) return 600;
        if ("tribulation".equals(stageId)) return 1000;
        return Integer.MAX_VALUE;
    }

    public static int minimumFoundation(String stageId) {
        if ("seeking".equals(stageId)) return 8;
        if ("qi_refinement".equals(stageId)) return 35;
        if ("foundation".equals(stageId)) return 90;
        if ("core".equals(stageId)) return 200;
        if ("transformation".equals(stageId)) return 400;
        if ("tribulation".equals(stageId)) return 700;
        return Integer.MAX_VALUE;
    }

    public static int minimumStateOfMind(String stageId) {
        if ("seeking".equals(stageId)) return 8;
        if ("qi_refinement".equals(stageId)) return 25;
        if ("foundation".equals(stageId)) return 70;
        if ("core".equals(stageId)) return 150;
        if ("transformation".equals(stageId)) return 320;
        if ("tribulation".equals(stageId)) return 650;
        return Integer.MAX_VALUE;
    }

    /**
     * "hidden", "tribulation" and unknown ids all fall through to 0.
     */
    public static int longevityReward(String stageId) {
        if ("seeking".equals(stageId)) return 3;
        if ("qi_refinement".equals(stageId)) return 12;
        if ("foundation".equals(stageId)) return 24;
        if ("core".equals(stageId)) return 45;
        if ("transformation".equals(stageId)) return 80;
        return 0;
    }

    /**
     * For example, "foundation" with "quiet_cultivation" gives 7 + 3 = 10, and "hidden" gives only
     * the path bonus because its base is 0.
     */
    public static int practiceCultivationGain(String stageId, String pathId) {
        int gain = stageGain(stageId, 0);
        if ("quiet_cultivation".equals(pathId)) {
            gain += 3;
        } else if ("body_refinement".equals(pathId)) {
            gain += 1;
        }
        return gain;
    }

    public static int practiceFoundationGain(String stageId, String pathId) {
        int gain = stageGain(stageId, 1);
        if ("body_refinement".equals(pathId)) {
            gain += 4;
        } else if ("quiet_cultivation".equals(pathId)
                || "worldly_tempering".equals(pathId)) {
            gain += 1;
        }
        return gain;
    }

    public static int practiceMindGain(String stageId, String pathId) {
        int gain = stageGain(stageId, 2);
        if ("worldly_tempering".equals(pathId)) {
            gain += 3;
        } else if ("quiet_cultivation".equals(pathId)) {
            gain += 2;
        }
        return gain;
    }

    /**
     * "tribulation", "hidden" and unknown ids all fall through to 100.
     */
    public static int baseBreakthroughRiskPercent(String stageId) {
        if ("seeking".equals(stageId)) return 0;
        if ("qi_refinement".equals(stageId)) return 12;
        if ("foundation".equals(stageId)) return 18;
        if ("core".equals(stageId)) return 25;
        if ("transformation".equals(stageId)) return 32;
        return 100;
    }

    public static int suggestedHealthCostOnFailure(String stageId) {
        int index = stageIndex(stageId);
        if (index <= 0) return 0;
        // "seeking" (index 1) costs 2 + 0 = 2, and "core" (index 4) costs 2 + 3 * 3 = 11; "hidden"
        // and unknown ids (index 0 or -1) cost nothing.
        return 2 + Math.max(0, index - 1) * 3;
    }

    public static int suggestedLifespanCostOnFailure(String stageId) {
        int index = stageIndex(stageId);
        if (index <= 2) return 0;
        // Only stages after "qi_refinement" cost lifespan; "core" (index 4) gives (4 - 2) * 2 = 4,
        // and "tribulation" (index 6) gives 8.
        return (index - 2) * 2;
    }

    public static String describeStage(String stageId) {
        if ("hidden".equals(stageId)) return "未显";
        if ("seeking".equals(stageId)) return "寻道";
        if ("qi_refinement".equals(stageId)) return "炼气";
        if ("foundation".equals(stageId)) return "筑基";
        if ("core".equals(stageId)) return "结丹";
        if ("transformation".equals(stageId)) return "化境";
        if ("tribulation".equals(stageId)) return "渡劫";
        return "未知";
    }

    public static String describePath(String pathId) {
        if ("worldly_tempering".equals(pathId)) return "入世炼心";
        if ("quiet_cultivation".equals(pathId)) return "清修守一";
        if ("body_refinement".equals(pathId)) return "炼体养命";
        if ("none".equals(pathId)) return "尚未择路";
        return "未知";
    }

    public static boolean isCultivationPath(String pathId) {
        return "worldly_tempering".equals(pathId)
                || "quiet_cultivation".equals(pathId)
                || "body_refinement".equals(pathId);
    }

    // index: 0 = cultivation, 1 = foundation, 2 = state of mind
    private static int stageGain(String stageId, int index) {
        // A two-way ternary gives the same value to foundation and mind, so "seeking" yields 2 for
        // both, and "tribulation" yields 10 for both.
        if ("seeking".equals(stageId)) return index == 0 ? 3 : 2;
        if ("qi_refinement".equals(stageId)) return index == 0 ? 5 : index == 1 ? 3 : 2;
        if ("foundation".equals(stageId)) return index == 0 ? 7 : index == 1 ? 5 : 3;
        if ("core".equals(stageId)) return index == 0 ? 9 : index == 1 ? 6 : 5;
        if ("transformation".equals(stageId)) return index == 0 ? 12 : index == 1 ? 8 : 7;
        if ("tribulation".equals(stageId)) return index == 0 ? 15 : 10;
        return 0;
    }
}
