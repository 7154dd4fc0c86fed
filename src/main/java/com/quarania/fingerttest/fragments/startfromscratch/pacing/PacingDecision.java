/*
 * Immutable result of one pacing checkpoint. It carries the day state, the stage reached, whether
 * the requested action may go ahead, whether the result reached durable storage, the remaining
 * milliseconds and a narrative key. The state is copied when the decision is built and again on
 * every read, so a caller can never change a decision it holds. The package-private with methods
 * each return a new decision that differs in one flag; the controller uses this to re-flag a
 * warning it held back.
 */
package com.quarania.fingerttest.fragments.startfromscratch.pacing;

/**
 * 一次额度检查后的不可变决策结果。
 */
public final class PacingDecision {
    private final DailyPacingState state;
    private final PacingStage stage;
    private final boolean actionAllowed;
    private final boolean stateChanged;
    private final boolean stageEnteredNow;
    private final boolean durablyPersisted;
    private final long remainingMs;
    private final String narrativeKey;

    PacingDecision(DailyPacingState state, PacingStage stage, boolean actionAllowed, boolean stateChanged,
            boolean stageEnteredNow, boolean durablyPersisted, long remainingMs, String narrativeKey) {
        // Copies the state so later changes to the caller's object do not leak in; a null state
        // throws here, because copy() is called on it.
        this.state = state.copy();
        this.stage = stage;
        this.actionAllowed = actionAllowed;
        this.stateChanged = stateChanged;
        this.stageEnteredNow = stageEnteredNow;
        this.durablyPersisted = durablyPersisted;
        this.remainingMs = remainingMs;
        this.narrativeKey = narrativeKey;
    }

    public DailyPacingState getState() {
        return state.copy();
    }

    public PacingStage getStage() {
        return stage;
    }

    public boolean isActionAllowed() {
        return actionAllowed;
    }

    public boolean isStateChanged() {
        return stateChanged;
    }

    public boolean isStageEnteredNow() {
        return stageEnteredNow;
    }

    public boolean isDurablyPersisted() {
        return durablyPersisted;
    }

    public long getRemainingMs() {
        return remainingMs;
    }

    public String getNarrativeKey() {
        return narrativeKey;
    }

    /**
     * Passes the already-copied state back through the constructor, which copies it once more, so
     * the new decision shares no state object with this one.
     */
    PacingDecision withDurablyPersisted(boolean durablyPersisted) {
        return new PacingDecision(state, stage, actionAllowed, stateChanged, stageEnteredNow,
                durablyPersisted, remainingMs, narrativeKey);
    }

    PacingDecision withStageEnteredNow(boolean stageEnteredNow) {
        return new PacingDecision(state, stage, actionAllowed, stateChanged, stageEnteredNow,
                durablyPersisted, remainingMs, narrativeKey);
    }
}
