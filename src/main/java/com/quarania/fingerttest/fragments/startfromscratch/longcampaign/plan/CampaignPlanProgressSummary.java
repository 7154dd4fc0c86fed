/*
 * Holds the outcome of one automated stretch of a long campaign: a copy of the resulting state,
 * the number of periods advanced, why it stopped, a message and an optional interrupting event id.
 * The constructor validates its inputs and turns null texts into empty strings. The state is
 * copied on the way in and again on the way out.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.plan;

import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.LongCampaignState;

/**
 * 自动阶段的结果摘要：状态快照与停止原因。
 */
public final class CampaignPlanProgressSummary {

    private final LongCampaignState state;
    private final int periodsAdvanced;
    private final CampaignPlanStopReason stopReason;
    private final String message;
    private final String interruptedEventId;

    public CampaignPlanProgressSummary(LongCampaignState state, int periodsAdvanced,
                                       CampaignPlanStopReason stopReason, String message,
                                       String interruptedEventId) {
        if (state == null) {
            throw new IllegalArgumentException("阶段结果状态不能为空");
        }
        if (periodsAdvanced < 0) {
            throw new IllegalArgumentException("推进时段不能小于零");
        }
        if (stopReason == null) {
            throw new IllegalArgumentException("停止原因不能为空");
        }
        // Copying detaches the summary from the live state that the caller keeps advancing.
        this.state = state.copy();
        this.periodsAdvanced = periodsAdvanced;
        this.stopReason = stopReason;
        // Null message and event id become empty strings, so getters and wasInterrupted need no
        // null checks.
        this.message = message == null ? "" : message;
        this.interruptedEventId = interruptedEventId == null ? "" : interruptedEventId;
    }

    /** @return 阶段结束时的状态副本 */
    public LongCampaignState getState() {
        // Returns a fresh copy on every call, so readers cannot change the stored snapshot.
        return state.copy();
    }

    /** @return 推进的时段数量 */
    public int getPeriodsAdvanced() {
        return periodsAdvanced;
    }

    /** @return 自动化停止的原因 */
    public CampaignPlanStopReason getStopReason() {
        return stopReason;
    }

    /** @return 面向用户的短说明 */
    public String getMessage() {
        return message;
    }

    /** @return 打断自动化的事件 id；没有事件时为空 */
    public String getInterruptedEventId() {
        return interruptedEventId;
    }

    /** @return 是否因重要事件、娱乐时间限制或其他事件被打断 */
    public boolean wasInterrupted() {
        // True for the two interrupting reasons, and for any reason once an event id is present;
        // e.g. COMPLETED with event id "x" still counts as interrupted.
        return stopReason == CampaignPlanStopReason.IMPORTANT_EVENT
                || stopReason == CampaignPlanStopReason.DAILY_PLAY_LIMIT
                || !interruptedEventId.isEmpty();
    }
}
