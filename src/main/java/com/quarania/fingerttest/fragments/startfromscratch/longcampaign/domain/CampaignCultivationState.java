/*
 * Holds a character's cultivation progress as plain values: an unlocked flag, a path id, a stage
 * id, three integer scores and the turn of the last breakthrough. createHidden gives the starting
 * value, and copy builds a new instance with the same fields. The id constants and the static
 * isKnown checks let other code test whether a stored path or stage string is one of the listed
 * values. The constructor itself accepts any string.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class CampaignCultivationState {
    public static final String PATH_NONE = "none";
    public static final String PATH_WORLDLY = "worldly_tempering";
    public static final String PATH_QUIET = "quiet_cultivation";
    public static final String PATH_BODY = "body_refinement";
    public static final String STAGE_HIDDEN = "hidden";
    public static final String STAGE_SEEKING = "seeking";
    public static final String STAGE_QI = "qi_refinement";
    public static final String STAGE_FOUNDATION = "foundation";
    public static final String STAGE_CORE = "core";
    public static final String STAGE_TRANSFORMATION = "transformation";
    public static final String STAGE_TRIBULATION = "tribulation";

    /**
     * Lookup sets behind isKnownPath and isKnownStage. Any id not listed here, null included,
     * makes those checks return false.
     */
    private static final Set<String> PATH_IDS = new HashSet<>(Arrays.asList(
            PATH_NONE, PATH_WORLDLY, PATH_QUIET, PATH_BODY));
    private static final Set<String> STAGE_IDS = new HashSet<>(Arrays.asList(
            STAGE_HIDDEN, STAGE_SEEKING, STAGE_QI, STAGE_FOUNDATION,
            STAGE_CORE, STAGE_TRANSFORMATION, STAGE_TRIBULATION));

    private boolean unlocked;
    private String pathId;
    private String stageId;
    private int cultivation;
    private int foundation;
    private int stateOfMind;
    private int lastBreakthroughTurn;

    private CampaignCultivationState() {}

    /**
     * Stores every argument as given. It does not check ids against the known sets and does not
     * bound the scores.
     */
    public CampaignCultivationState(boolean unlocked, String pathId, String stageId,
                                    int cultivation, int foundation, int stateOfMind,
                                    int lastBreakthroughTurn) {
        this.unlocked = unlocked;
        this.pathId = pathId;
        this.stageId = stageId;
        this.cultivation = cultivation;
        this.foundation = foundation;
        this.stateOfMind = stateOfMind;
        this.lastBreakthroughTurn = lastBreakthroughTurn;
    }

    /**
     * Starting value: locked, PATH_NONE, STAGE_HIDDEN and all three scores at 0. The last
     * breakthrough turn is -1, which no turn counted from 0 can equal.
     */
    public static CampaignCultivationState createHidden() {
        return new CampaignCultivationState(false, PATH_NONE, STAGE_HIDDEN,
                0, 0, 0, -1);
    }

    /**
     * Every field is a primitive or a String, so the new instance shares nothing that can be
     * changed through the original.
     */
    public CampaignCultivationState copy() {
        return new CampaignCultivationState(unlocked, pathId, stageId, cultivation,
                foundation, stateOfMind, lastBreakthroughTurn);
    }

    public boolean isUnlocked() { return unlocked; }
    public String getPathId() { return pathId; }
    public String getStageId() { return stageId; }
    public int getCultivation() { return cultivation; }
    public int getFoundation() { return foundation; }
    public int getStateOfMind() { return stateOfMind; }
    public int getLastBreakthroughTurn() { return lastBreakthroughTurn; }
    public static boolean isKnownPath(String id) { return PATH_IDS.contains(id); }
    public static boolean isKnownStage(String id) { return STAGE_IDS.contains(id); }
}
