/*
 * Holds one day's pacing record: the day ordinal, usage with its limit and warning thresholds, the
 * derived warning bits, a revision counter, the fail-closed flag, and two monotonic clock readings
 * that guard rollovers. Instances come only from create, update, copy or Gson deserialization and
 * expose only getters, so the engine produces each change as a new instance. Gson maps the field
 * names directly to the JSON keys of the stored payload, so renaming a field changes the stored
 * format.
 */
package com.quarania.fingerttest.fragments.startfromscratch.pacing;

public final class DailyPacingState {

    public static final int CURRENT_SCHEMA_VERSION = 1;

    /**
     * Bit flags kept in warningMask for the first warning, the second warning and the limit;
     * ALL_WARNING_BITS is 7.
     */
    static final int WARNING_FIRST = 1;
    static final int WARNING_SECOND = 1 << 1;
    static final int WARNING_LIMIT = 1 << 2;
    static final int ALL_WARNING_BITS = WARNING_FIRST | WARNING_SECOND | WARNING_LIMIT;

    private int schemaVersion;
    private long dayOrdinal;
    private long usedMs;
    private long dailyLimitMs;
    private long firstWarningAtMs;
    private long secondWarningAtMs;
    private int warningMask;
    /**
     * Starts at 1 and grows by one per update; isValid rejects zero or negative values.
     */
    private long revision;
    private boolean failClosed;
    private boolean monotonicClockInitialized;
    /**
     * Monotonic readings: the anchor marks where the current rollover interval began, and last
     * observed is the latest reading stored along with a change.
     */
    private long resetAnchorElapsedRealtimeMs;
    private long lastObservedElapsedRealtimeMs;

    /**
     * Gson uses this no-argument constructor when reading and then fills the fields directly.
     */
    private DailyPacingState() {
    }

    /**
     * Fresh states start with zero usage; fail-closed states start at the limit with all bits,
     * matching isValid. The clock is marked initialized, with the anchor and last observed both
     * set to the given reading, and the revision starts at 1.
     */
    static DailyPacingState create(
            long dayOrdinal,
            PacingPolicy policy,
            boolean failClosed,
            long resetAnchorElapsedRealtimeMs) {
        DailyPacingState state = new DailyPacingState();
        state.schemaVersion = CURRENT_SCHEMA_VERSION;
        state.dayOrdinal = dayOrdinal;
        state.dailyLimitMs = policy.getDailyLimitMs();
        state.firstWarningAtMs = policy.firstWarningAtMs();
        state.secondWarningAtMs = policy.secondWarningAtMs();
        state.usedMs = failClosed ? state.dailyLimitMs : 0L;
        state.warningMask = failClosed ? ALL_WARNING_BITS : 0;
        state.revision = 1L;
        state.failClosed = failClosed;
        state.monotonicClockInitialized = true;
        state.resetAnchorElapsedRealtimeMs = resetAnchorElapsedRealtimeMs;
        state.lastObservedElapsedRealtimeMs = resetAnchorElapsedRealtimeMs;
        return state;
    }

    /**
     * Takes every field explicitly and keeps only the revision from previous, incremented and
     * capped at Long.MAX_VALUE so it never wraps to a negative value that isValid would reject.
     */
    static DailyPacingState update(
            DailyPacingState previous,
            long dayOrdinal,
            long usedMs,
            long dailyLimitMs,
            long firstWarningAtMs,
            long secondWarningAtMs,
            int warningMask,
            boolean failClosed,
            boolean monotonicClockInitialized,
            long resetAnchorElapsedRealtimeMs,
            long lastObservedElapsedRealtimeMs) {
        DailyPacingState state = new DailyPacingState();
        state.schemaVersion = CURRENT_SCHEMA_VERSION;
        state.dayOrdinal = dayOrdinal;
        state.usedMs = usedMs;
        state.dailyLimitMs = dailyLimitMs;
        state.firstWarningAtMs = firstWarningAtMs;
        state.secondWarningAtMs = secondWarningAtMs;
        state.warningMask = warningMask;
        state.revision = previous.revision == Long.MAX_VALUE
                ? Long.MAX_VALUE
                : previous.revision + 1L;
        state.failClosed = failClosed;
        state.monotonicClockInitialized = monotonicClockInitialized;
        state.resetAnchorElapsedRealtimeMs = resetAnchorElapsedRealtimeMs;
        state.lastObservedElapsedRealtimeMs = lastObservedElapsedRealtimeMs;
        return state;
    }

    /**
     * Field-for-field copy; the engine and the codec's result use it so callers never hold the
     * instance they passed in.
     */
    public DailyPacingState copy() {
        DailyPacingState state = new DailyPacingState();
        state.schemaVersion = schemaVersion;
        state.dayOrdinal = dayOrdinal;
        state.usedMs = usedMs;
        state.dailyLimitMs = dailyLimitMs;
        state.firstWarningAtMs = firstWarningAtMs;
        state.secondWarningAtMs = secondWarningAtMs;
        state.warningMask = warningMask;
        state.revision = revision;
        state.failClosed = failClosed;
        state.monotonicClockInitialized = monotonicClockInitialized;
        state.resetAnchorElapsedRealtimeMs = resetAnchorElapsedRealtimeMs;
        state.lastObservedElapsedRealtimeMs = lastObservedElapsedRealtimeMs;
        return state;
    }

    public int getSchemaVersion() {
        return schemaVersion;
    }

    public long getDayOrdinal() {
        return dayOrdinal;
    }

    public long getUsedMs() {
        return usedMs;
    }

    public long getDailyLimitMs() {
        return dailyLimitMs;
    }

    public long getFirstWarningAtMs() {
        return firstWarningAtMs;
    }

    public long getSecondWarningAtMs() {
        return secondWarningAtMs;
    }

    public int getWarningMask() {
        return warningMask;
    }

    public long getRevision() {
        return revision;
    }

    public boolean isFailClosed() {
        return failClosed;
    }

    public boolean isMonotonicClockInitialized() {
        return monotonicClockInitialized;
    }

    public long getResetAnchorElapsedRealtimeMs() {
        return resetAnchorElapsedRealtimeMs;
    }

    public long getLastObservedElapsedRealtimeMs() {
        return lastObservedElapsedRealtimeMs;
    }
}
