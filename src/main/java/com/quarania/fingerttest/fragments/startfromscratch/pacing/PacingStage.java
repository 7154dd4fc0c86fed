/*
 * Stages a decision can report; the controller ranks only MIND_TIRING and MIND_UNSTEADY as
 * warnings.
 */
package com.quarania.fingerttest.fragments.startfromscratch.pacing;

/**
 * 每日经营额度所处的修仙化阶段。
 */
public enum PacingStage {
    CLEAR,
    MIND_TIRING,
    MIND_UNSTEADY,
    RESTING,
    STORAGE_UNAVAILABLE
}
