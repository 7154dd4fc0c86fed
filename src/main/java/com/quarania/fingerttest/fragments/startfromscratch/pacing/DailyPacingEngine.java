/*
 * Applies one pacing checkpoint to a stored daily state. It decides whether the local day has
 * rolled over, adds the active time to the day's usage up to the limit, recomputes the warning
 * bits, and maps the result to a stage and an allow or deny decision. Rollover is guarded by a
 * monotonic clock: a later day is accepted only if the clock has run at least 20 hours since the
 * reset anchor, went backwards, or was never initialized. Bad inputs or an invalid stored state
 * throw IllegalArgumentException. isValid is also the gate the codec uses on both write and read.
 */
package com.quarania.fingerttest.fragments.startfromscratch.pacing;

public final class DailyPacingEngine {

    /**
     * 20 hours, which is 72,000,000 ms of monotonic time that must pass between the reset anchor
     * and a day rollover.
     */
    static final long MINIMUM_DAY_RESET_INTERVAL_MS = 20L * 60L * 60L * 1000L;
    /**
     * Day ordinals outside plus or minus one million are rejected both as input and in stored
     * state.
     */
    static final long MIN_DAY_ORDINAL = -1_000_000L;
    static final long MAX_DAY_ORDINAL = 1_000_000L;

    public PacingDecision checkpoint(
            DailyPacingState currentState,
            long dayOrdinal,
            long activeDeltaMs,
            long elapsedRealtimeMs,
            PacingPolicy policy,
            PacingActionType actionType) {
        requireInputs(dayOrdinal, activeDeltaMs, elapsedRealtimeMs, policy, actionType);
        // With no stored state, a fresh state for the given day is built and anchored at the
        // current clock reading; firstCheckpoint then makes the decision report a change, so the
        // caller persists it.
        DailyPacingState source = currentState == null
                ? DailyPacingState.create(dayOrdinal, policy, false, elapsedRealtimeMs)
                : currentState.copy();
        requireValidState(source);
        boolean firstCheckpoint = currentState == null;

        boolean dayAdvanced = dayOrdinal > source.getDayOrdinal();
        // A reading below the last observed one means the clock restarted lower. That permits a
        // rollover, and without a rollover it re-anchors the state.
        boolean clockRegressed = source.isMonotonicClockInitialized()
                && elapsedRealtimeMs < source.getLastObservedElapsedRealtimeMs();
        boolean minimumIntervalElapsed = source.isMonotonicClockInitialized()
                && !clockRegressed
                && elapsedRealtimeMs >= source.getResetAnchorElapsedRealtimeMs()
                && elapsedRealtimeMs - source.getResetAnchorElapsedRealtimeMs()
                >= MINIMUM_DAY_RESET_INTERVAL_MS;
        boolean rolledOver = dayAdvanced
                && (!source.isMonotonicClockInitialized()
                || clockRegressed
                || minimumIntervalElapsed);
        // Rollover advances by exactly one day whatever the gap. Stored day 10 with input day 13
        // after 20 hours gives day 11, and the next qualifying checkpoint moves to day 12. With
        // anchor 1,000,000, input day 11 at 1,000,000 plus 19 hours stays on day 10 and keeps
        // adding usage.
        long effectiveDayOrdinal = rolledOver ? source.getDayOrdinal() + 1L : source.getDayOrdinal();
        DailyPacingState base = rolledOver
                ? DailyPacingState.create(effectiveDayOrdinal, policy, false, elapsedRealtimeMs)
                : source;

        // A backwards day without a rollover lowers the stored ordinal to the input but keeps the
        // usage.
        boolean dayRegressed = !rolledOver && dayOrdinal < source.getDayOrdinal();
        // The saturating add avoids long overflow before the clamp to the limit; limit 3,600,000
        // with 3,500,000 used and delta 200,000 gives 3,600,000.
        long newUsedMs = saturatingAdd(base.getUsedMs(), activeDeltaMs);
        long usedMs = Math.min(base.getDailyLimitMs(), newUsedMs);
        int warningMask = warningMask(usedMs, base);
        boolean warningChanged = usedMs != base.getUsedMs() || warningMask != base.getWarningMask();
        // The anchor moves to now only when the stored clock was uninitialized or regressed; after
        // a rollover, create has already set the anchor to now.
        boolean initializedForRun = !rolledOver
                && (!source.isMonotonicClockInitialized() || clockRegressed);
        boolean changed = initializedForRun || dayRegressed || warningChanged;
        long resetAnchor = initializedForRun
                ? elapsedRealtimeMs
                : base.getResetAnchorElapsedRealtimeMs();
        // The last observed reading advances only when something else changed, so an unchanged
        // checkpoint keeps the same instance and revision.
        long lastObserved = changed ? elapsedRealtimeMs : base.getLastObservedElapsedRealtimeMs();
        DailyPacingState updated = changed
                ? DailyPacingState.update(
                base, dayRegressed ? dayOrdinal : base.getDayOrdinal(),
                usedMs,
                base.getDailyLimitMs(),
                base.getFirstWarningAtMs(),
                base.getSecondWarningAtMs(),
                warningMask,
                base.isFailClosed(),
                true,
                resetAnchor,
                lastObserved)
                : base;
        // Only bits newly set relative to base count; after a rollover base has no bits, so
        // crossing a threshold on the new day triggers again.
        boolean warningTriggered = (warningMask & ~base.getWarningMask()) != 0;
        return decision(updated, actionType, changed || firstCheckpoint || rolledOver, warningTriggered);
    }

    /**
     * Builds a fail-closed state, used up to its limit with all warning bits, and a
     * STORAGE_UNAVAILABLE decision that permits only always-allowed actions; no stored record is
     * consulted.
     */
    public PacingDecision failClosed(
            long dayOrdinal,
            long elapsedRealtimeMs,
            PacingPolicy policy,
            PacingActionType actionType) {
        requireInputs(dayOrdinal, 0L, elapsedRealtimeMs, policy, actionType);
        DailyPacingState state = DailyPacingState.create(
                dayOrdinal, policy, true, elapsedRealtimeMs
        );
        boolean allowed = actionType.isAlwaysAllowed();
        return new PacingDecision(
                state,
                PacingStage.STORAGE_UNAVAILABLE,
                allowed,
                true,
                true,
                false,
                0L,
                "pacing_record_unavailable"
        );
    }

    private PacingDecision decision(
            DailyPacingState state,
            PacingActionType actionType,
            boolean stateChanged,
            boolean warningTriggered) {
        PacingStage stage;
        String reason;
        // Stages are tested from most to least severe, so the highest threshold reached wins; with
        // a 60 min limit and warnings at 40 and 50, 45 minutes used gives MIND_TIRING.
        if (state.isFailClosed()) {
            stage = PacingStage.STORAGE_UNAVAILABLE;
            reason = "pacing_record_unavailable";
        } else if (state.getUsedMs() >= state.getDailyLimitMs()) {
            stage = PacingStage.RESTING;
            reason = "pacing_rest_today";
        } else if (state.getUsedMs() >= state.getSecondWarningAtMs()) {
            stage = PacingStage.MIND_UNSTEADY;
            reason = "pacing_mind_unsteady";
        } else if (state.getUsedMs() >= state.getFirstWarningAtMs()) {
            stage = PacingStage.MIND_TIRING;
            reason = "pacing_mind_tiring";
        } else {
            stage = PacingStage.CLEAR;
            reason = "";
        }
        // Only RESTING and STORAGE_UNAVAILABLE block, and then only CORE_PROGRESS, since the other
        // action types are always allowed.
        boolean allowed = (stage != PacingStage.RESTING
                && stage != PacingStage.STORAGE_UNAVAILABLE)
                || actionType.isAlwaysAllowed();
        return new PacingDecision(
                state,
                stage,
                allowed,
                stateChanged,
                warningTriggered,
                false,
                Math.max(0L, state.getDailyLimitMs() - state.getUsedMs()),
                reason
        );
    }

    /**
     * The bits are cumulative: since valid thresholds strictly increase, usage at the limit sets
     * all three.
     */
    private int warningMask(long usedMs, DailyPacingState state) {
        int mask = 0;
        if (usedMs >= state.getFirstWarningAtMs()) {
            mask |= DailyPacingState.WARNING_FIRST;
        }
        if (usedMs >= state.getSecondWarningAtMs()) {
            mask |= DailyPacingState.WARNING_SECOND;
        }
        if (usedMs >= state.getDailyLimitMs()) {
            mask |= DailyPacingState.WARNING_LIMIT;
        }
        return mask;
    }

    /**
     * Invariants every stored state must hold: a limit between one minute and 24 hours; 0 < first
     * warning < second warning < limit; usage within 0 to limit; a positive revision; nonnegative
     * clock readings, both zero when the clock is uninitialized and last observed not below the
     * anchor otherwise. The mask must equal the one derived from usage, and a fail-closed state
     * must be fully used with all bits set.
     */
    static boolean isValid(DailyPacingState state) {
        if (state == null
                || state.getSchemaVersion() != DailyPacingState.CURRENT_SCHEMA_VERSION
                || !isValidDayOrdinal(state.getDayOrdinal())
                || state.getRevision() <= 0L
                || state.getDailyLimitMs() < 60_000L
                || state.getDailyLimitMs() > 86_400_000L
                || state.getFirstWarningAtMs() <= 0L
                || state.getFirstWarningAtMs() >= state.getSecondWarningAtMs()
                || state.getSecondWarningAtMs() >= state.getDailyLimitMs()
                || state.getUsedMs() < 0L
                || state.getUsedMs() > state.getDailyLimitMs()
                || state.getResetAnchorElapsedRealtimeMs() < 0L
                || state.getLastObservedElapsedRealtimeMs() < 0L
                || (!state.isMonotonicClockInitialized()
                && (state.getResetAnchorElapsedRealtimeMs() != 0L
                || state.getLastObservedElapsedRealtimeMs() != 0L))
                || (state.isMonotonicClockInitialized()
                && state.getLastObservedElapsedRealtimeMs() < state.getResetAnchorElapsedRealtimeMs())) {
            return false;
        }
        int expectedMask = 0;
        if (state.getUsedMs() >= state.getFirstWarningAtMs()) {
            expectedMask |= DailyPacingState.WARNING_FIRST;
        }
        if (state.getUsedMs() >= state.getSecondWarningAtMs()) {
            expectedMask |= DailyPacingState.WARNING_SECOND;
        }
        if (state.getUsedMs() >= state.getDailyLimitMs()) {
            expectedMask |= DailyPacingState.WARNING_LIMIT;
        }
        return state.getWarningMask() == expectedMask
                && (!state.isFailClosed()
                || (state.getUsedMs() == state.getDailyLimitMs()
                && state.getWarningMask() == DailyPacingState.ALL_WARNING_BITS));
    }

    private void requireValidState(DailyPacingState state) {
        if (!isValid(state)) {
            throw new IllegalArgumentException("每日节奏状态无效");
        }
    }

    private void requireInputs(
            long dayOrdinal,
            long activeDeltaMs,
            long elapsedRealtimeMs,
            PacingPolicy policy,
            PacingActionType actionType) {
        if (!isValidDayOrdinal(dayOrdinal)) {
            throw new IllegalArgumentException("本地日序号无效");
        }
        if (activeDeltaMs < 0L) {
            throw new IllegalArgumentException("活跃时间增量不能为负数");
        }
        if (elapsedRealtimeMs < 0L) {
            throw new IllegalArgumentException("单调时钟不能为负数");
        }
        if (policy == null || actionType == null) {
            throw new IllegalArgumentException("节奏策略和动作类型不能为空");
        }
    }

    private static boolean isValidDayOrdinal(long dayOrdinal) {
        return dayOrdinal >= MIN_DAY_ORDINAL && dayOrdinal <= MAX_DAY_ORDINAL;
    }

    /**
     * Returns Long.MAX_VALUE instead of wrapping; requireInputs has already made the right operand
     * nonnegative.
     */
    private long saturatingAdd(long left, long right) {
        if (right > Long.MAX_VALUE - left) {
            return Long.MAX_VALUE;
        }
        return left + right;
    }
}
