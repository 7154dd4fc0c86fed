/*
 * Adds up foreground time on the monotonic elapsed clock and sends it to the checkpoint store at
 * heartbeats, actions, backgrounding and local day changes, turning each store result into a
 * PacingDecision. Time builds up only while in the foreground and only up to IDLE_TIMEOUT_MS after
 * the last interaction. It waits in unpersistedActiveMs until a checkpoint reports durable
 * persistence; then that value returns to zero and activeDayOrdinal takes the day from the stored
 * state. A warning first reached during a heartbeat or backgrounding is remembered per day and
 * flagged again on the next beforeAction. Every public entry point and the heartbeat lock the
 * controller instance.
 */
package com.quarania.fingerttest.fragments.startfromscratch.pacing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.quarania.fingerttest.analytics.ControlClient;

import java.util.Calendar;

/**
 * 前台有效时间控制器。
 *
 * <p>控制器采用单调时钟累计前台时间，并在心跳、动作、切后台以及跨日时设置存储检查点，
 * 输出领域节奏决策。
 */
public final class StartFromScratchPacingController {

    /**
     * Heartbeat period; the idle timeout is how long after the last interaction foreground time
     * still counts.
     */
    static final long HEARTBEAT_INTERVAL_MS = 30_000L;
    static final long IDLE_TIMEOUT_MS = 3 * 60_000L;

    interface TimeSource {
        long elapsedRealtimeMs();
        long localDayOrdinal();
    }

    interface HeartbeatScheduler {
        void schedule(Runnable heartbeat, long delayMs);
        void cancel(Runnable heartbeat);
    }

    /**
     * Marks that no day is known yet; the Android day formula always gives a positive number, so
     * it cannot collide with this value.
     */
    private static final long NO_DAY = Long.MIN_VALUE;

    private final PacingCheckpointStore repository;
    private final PacingPolicy policy;
    private final TimeSource timeSource;
    private final HeartbeatScheduler scheduler;
    /**
     * Runs on the scheduler's thread. It checks foreground again under the lock, because
     * onBackground may have run after the post, and it reschedules itself only while still in the
     * foreground.
     */
    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            synchronized (StartFromScratchPacingController.this) {
                if (!foreground) return;
                PacingDecision decision = checkpointAt(PacingActionType.READ_ONLY,
                        timeSource.elapsedRealtimeMs(), timeSource.localDayOrdinal());
                rememberDeferredWarning(decision);
                if (foreground) {
                    scheduler.schedule(this, HEARTBEAT_INTERVAL_MS);
                }
            }
        }
    };

    private boolean foreground;
    private long lastTickElapsedMs;
    private long lastInteractionElapsedMs;
    /**
     * Credited milliseconds the store has not yet confirmed as durable. Each checkpoint sends the
     * whole amount, so a write that fails keeps the time for the next attempt.
     */
    private long unpersistedActiveMs;
    private long activeDayOrdinal = NO_DAY;
    /**
     * Day and stage of a warning that was reached without any caller seeing the decision; NO_DAY
     * with a null stage means nothing is pending.
     */
    private long deferredWarningDayOrdinal = NO_DAY;
    private PacingStage deferredWarningStage;

    StartFromScratchPacingController(PacingCheckpointStore repository, PacingPolicy policy,
            TimeSource timeSource, HeartbeatScheduler scheduler) {
        if (repository == null || policy == null || timeSource == null || scheduler == null) {
            throw new IllegalArgumentException("节奏控制器依赖不能为空");
        }
        this.repository = repository;
        this.policy = policy;
        this.timeSource = timeSource;
        this.scheduler = scheduler;
    }

    /**
     * The daily limit comes from ControlClient; withDailyLimitMinutes throws if that value lies
     * outside 1 to 1440.
     */
    public StartFromScratchPacingController(Context context) {
        this(context, PacingPolicy.withDailyLimitMinutes(
                ControlClient.longCampaignDailyLimitMinutes(context)));
    }

    public StartFromScratchPacingController(Context context, PacingPolicy policy) {
        // A null policy falls back to the defaults.
        this(new DailyPacingRepository(context), policy == null ? PacingPolicy.defaults() : policy,
                new AndroidTimeSource(), new MainThreadHeartbeatScheduler());
    }

    public synchronized void onForeground() {
        long nowElapsed = timeSource.elapsedRealtimeMs();
        long today = timeSource.localDayOrdinal();
        if (activeDayOrdinal == NO_DAY) {
            activeDayOrdinal = today;
        }
        // A repeated call while already in the foreground only accrues and settles a day change;
        // it does not restart the interaction clock or the heartbeat.
        if (foreground) {
            accrue(nowElapsed);
            settleDayAdvanceIfNeeded(today, nowElapsed, PacingActionType.READ_ONLY);
            return;
        }
        // Settlement runs while still in the background, and lastTickElapsedMs is reset below, so
        // the time spent away is never credited.
        settleDayAdvanceIfNeeded(today, nowElapsed, PacingActionType.READ_ONLY);
        foreground = true;
        lastTickElapsedMs = nowElapsed;
        lastInteractionElapsedMs = nowElapsed;
        // Cancelling and then scheduling leaves a single pending heartbeat, even if an earlier one
        // was still posted.
        scheduler.cancel(heartbeat);
        scheduler.schedule(heartbeat, HEARTBEAT_INTERVAL_MS);
    }

    public synchronized void onInteraction() {
        long nowElapsed = timeSource.elapsedRealtimeMs();
        long today = timeSource.localDayOrdinal();
        // Accrues before lastInteractionElapsedMs moves forward, so the idle cap for the past span
        // is measured from the previous interaction; the other order would credit an idle gap in
        // full.
        accrue(nowElapsed);
        settleDayAdvanceIfNeeded(today, nowElapsed, PacingActionType.READ_ONLY);
        lastInteractionElapsedMs = nowElapsed;
        lastTickElapsedMs = nowElapsed;
    }

    public synchronized PacingDecision beforeAction(PacingActionType actionType) {
        long nowElapsed = timeSource.elapsedRealtimeMs();
        PacingDecision decision = checkpointAt(actionType, nowElapsed,
                timeSource.localDayOrdinal());
        decision = applyDeferredWarning(decision);
        // checkpointAt has already accrued up to now, so moving both marks afterward counts the
        // action as an interaction without crediting any time twice.
        lastTickElapsedMs = nowElapsed;
        lastInteractionElapsedMs = nowElapsed;
        return decision;
    }

    public synchronized void onBackground() {
        scheduler.cancel(heartbeat);
        long nowElapsed = timeSource.elapsedRealtimeMs();
        // The final checkpoint accrues up to now while foreground is still true; clearing the flag
        // afterward stops all accrual until onForeground.
        rememberDeferredWarning(checkpointAt(PacingActionType.READ_ONLY, nowElapsed,
                timeSource.localDayOrdinal()));
        foreground = false;
        lastTickElapsedMs = nowElapsed;
    }

    /**
     * 与 beforeAction 执行相同的检查。
     */
    public synchronized PacingDecision inspect(PacingActionType actionType) {
        // Because this delegates, an inspection also re-flags and clears a deferred warning, and
        // it counts as an interaction.
        return beforeAction(actionType);
    }

    private PacingDecision checkpointAt(PacingActionType actionType, long nowElapsed, long today) {
        if (activeDayOrdinal == NO_DAY) activeDayOrdinal = today;
        accrue(nowElapsed);
        // On a day change, pending time is first written to the old day as READ_ONLY. If that
        // write fails and the action is not always allowed, it is retried with the real action
        // type, and a second failure is returned. An always-allowed action gets the failed
        // midnight result instead.
        if (today > activeDayOrdinal) {
            PacingDecision midnight = repository.checkpoint(activeDayOrdinal,
                    unpersistedActiveMs, nowElapsed, policy, PacingActionType.READ_ONLY);
            if (midnight.isDurablyPersisted()) {
                unpersistedActiveMs = 0L;
                // activeDayOrdinal takes the day from the stored state, not the day that was
                // passed in.
                activeDayOrdinal = midnight.getState().getDayOrdinal();
            } else if (!actionType.isAlwaysAllowed()) {
                PacingDecision oldDayUpdate = repository.checkpoint(activeDayOrdinal,
                        unpersistedActiveMs, nowElapsed, policy, actionType);
                if (!oldDayUpdate.isDurablyPersisted()) return oldDayUpdate;
                unpersistedActiveMs = 0L;
                activeDayOrdinal = oldDayUpdate.getState().getDayOrdinal();
                // 若旧日纠正已经落盘，下面仍把剩余时间结算到新的本地计数日。
            } else {
                return midnight;
            }
        }
        // With no day change, all pending time goes to today; after a successful old-day write,
        // the amount sent here is zero.
        PacingDecision decision = repository.checkpoint(today, unpersistedActiveMs, nowElapsed,
                policy, actionType);
        if (decision.isDurablyPersisted()) {
            unpersistedActiveMs = 0L;
            activeDayOrdinal = decision.getState().getDayOrdinal();
        }
        return decision;
    }

    /**
     * Unlike checkpointAt, this returns nothing and leaves the pending time and the day unchanged
     * when a write is not durable, so a later checkpoint meets the same day change again. Example:
     * active day 100, today 101; the old-day write succeeds, then a zero-millisecond checkpoint
     * opens day 101.
     */
    private void settleDayAdvanceIfNeeded(long today, long nowElapsed, PacingActionType actionType) {
        if (activeDayOrdinal == NO_DAY) {
            activeDayOrdinal = today;
            return;
        }
        if (today > activeDayOrdinal) {
            PacingDecision oldDay = repository.checkpoint(activeDayOrdinal, unpersistedActiveMs,
                    nowElapsed, policy, actionType);
            if (oldDay.isDurablyPersisted()) {
                unpersistedActiveMs = 0L;
                activeDayOrdinal = oldDay.getState().getDayOrdinal();
                if (today > activeDayOrdinal) {
                    PacingDecision newDay = repository.checkpoint(today, 0L, nowElapsed, policy,
                            actionType);
                    if (newDay.isDurablyPersisted()) {
                        activeDayOrdinal = newDay.getState().getDayOrdinal();
                    }
                }
            }
        } else if (today < activeDayOrdinal) {
            // 本地日历回退时，把未落盘的时间结算到当前计数日。
            PacingDecision backward = repository.checkpoint(today, unpersistedActiveMs, nowElapsed,
                    policy, actionType);
            if (backward.isDurablyPersisted()) {
                unpersistedActiveMs = 0L;
                activeDayOrdinal = backward.getState().getDayOrdinal();
            }
        }
    }

    private void accrue(long nowElapsed) {
        // Example: lastTick 0, lastInteraction 0, now 300,000 gives credited = min(300,000,
        // 180,000) = 180,000, so only three minutes count. lastTick still jumps to now, so the
        // idle rest is dropped; a clock at or before lastTick adds nothing.
        if (!foreground || nowElapsed <= lastTickElapsedMs) return;
        long credited = Math.min(nowElapsed, saturatingAdd(lastInteractionElapsedMs,
                IDLE_TIMEOUT_MS));
        if (credited > lastTickElapsedMs) {
            unpersistedActiveMs = saturatingAdd(unpersistedActiveMs, credited - lastTickElapsedMs);
        }
        lastTickElapsedMs = nowElapsed;
    }

    /**
     * RESTING or storage failure drops any pending warning. Otherwise only a warning stage entered
     * just now is kept, and it replaces one from another day or one of equal or lower rank. This
     * means a same-day MIND_UNSTEADY is never overwritten by a later MIND_TIRING.
     */
    private void rememberDeferredWarning(PacingDecision decision) {
        if (decision == null) return;
        PacingStage stage = decision.getStage();
        if (stage == PacingStage.RESTING || stage == PacingStage.STORAGE_UNAVAILABLE) {
            clearDeferredWarning();
            return;
        }
        if (!decision.isStageEnteredNow() || !isWarningStage(stage)) return;
        long dayOrdinal = decision.getState().getDayOrdinal();
        if (deferredWarningDayOrdinal != dayOrdinal
                || warningRank(stage) >= warningRank(deferredWarningStage)) {
            deferredWarningStage = stage;
            deferredWarningDayOrdinal = dayOrdinal;
        }
    }

    /**
     * The re-flag marks the current stage, not the stored one. A pending warning survives this
     * call only when the same-day decision is CLEAR.
     */
    private PacingDecision applyDeferredWarning(PacingDecision decision) {
        if (decision == null) return null;
        PacingStage stage = decision.getStage();
        if (stage == PacingStage.RESTING || stage == PacingStage.STORAGE_UNAVAILABLE) {
            clearDeferredWarning();
            return decision;
        }
        long dayOrdinal = decision.getState().getDayOrdinal();
        if (deferredWarningDayOrdinal != dayOrdinal) {
            clearDeferredWarning();
            return decision;
        }
        if (decision.isStageEnteredNow() && isWarningStage(stage)) {
            clearDeferredWarning();
            return decision;
        }
        if (deferredWarningStage != null && isWarningStage(stage)) {
            clearDeferredWarning();
            return decision.withStageEnteredNow(true);
        }
        return decision;
    }

    private boolean isWarningStage(PacingStage stage) {
        return stage == PacingStage.MIND_TIRING || stage == PacingStage.MIND_UNSTEADY;
    }

    /**
     * Used only to compare warnings; every other stage, and null, ranks 0.
     */
    private int warningRank(PacingStage stage) {
        if (stage == PacingStage.MIND_UNSTEADY) return 2;
        if (stage == PacingStage.MIND_TIRING) return 1;
        return 0;
    }

    private void clearDeferredWarning() {
        deferredWarningStage = null;
        deferredWarningDayOrdinal = NO_DAY;
    }

    long getUnpersistedActiveMsForTest() {
        return unpersistedActiveMs;
    }

    long getActiveDayOrdinalForTest() {
        return activeDayOrdinal;
    }

    /**
     * Caps at Long.MAX_VALUE instead of wrapping around; every caller here passes a non-negative
     * right operand.
     */
    private long saturatingAdd(long left, long right) {
        if (right > Long.MAX_VALUE - left) return Long.MAX_VALUE;
        return left + right;
    }

    private static final class AndroidTimeSource implements TimeSource {
        @Override
        public long elapsedRealtimeMs() {
            return SystemClock.elapsedRealtime();
        }

        @Override
        public long localDayOrdinal() {
            Calendar calendar = Calendar.getInstance();
            // DAY_OF_YEAR never goes above 366, so multiplying the year by 366 keeps ordinals
            // strictly rising across years. There are gaps at year ends, so only comparisons
            // between ordinals are meaningful, not differences.
            return calendar.get(Calendar.YEAR) * 366L + calendar.get(Calendar.DAY_OF_YEAR);
        }
    }

    private static final class MainThreadHeartbeatScheduler implements HeartbeatScheduler {
        /**
         * Bound to the main looper, so heartbeats run on the main thread and then take the
         * controller lock.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void schedule(Runnable heartbeat, long delayMs) {
            // Removing before posting keeps at most one heartbeat waiting in the main-thread
            // queue.
            handler.removeCallbacks(heartbeat);
            handler.postDelayed(heartbeat, delayMs);
        }

        @Override
        public void cancel(Runnable heartbeat) {
            handler.removeCallbacks(heartbeat);
        }
    }
}
