/*
 * Wraps the outcome of reading one numbered campaign save slot as a read status, an optional state
 * and an error message. The public constructor derives the status from flags, while the four
 * factories set it directly. Every path goes through the private constructor, which passes a
 * non-null state through its copy() method and turns a null error into an empty string. getState
 * also returns state.copy() rather than the held field.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.data;

import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.LongCampaignState;

public final class CampaignSaveSlot {
    public enum ReadStatus { EMPTY, VALID, RECOVERED, UNREADABLE }
    private final int slot;
    private final ReadStatus readStatus;
    private final LongCampaignState state;
    private final String error;

    /**
     * The status is chosen in order. If not occupied, it is EMPTY whatever else is passed. If
     * occupied with a null state, it is UNREADABLE with a fixed error text. Otherwise the backup
     * flag picks RECOVERED over VALID. For example, occupied=true, recoveredFromBackup=true and
     * state=null yields UNREADABLE, not RECOVERED.
     */
    public CampaignSaveSlot(int slot, boolean occupied, boolean recoveredFromBackup, LongCampaignState state) {
        this(slot, !occupied ? ReadStatus.EMPTY : state == null ? ReadStatus.UNREADABLE
                : recoveredFromBackup ? ReadStatus.RECOVERED : ReadStatus.VALID, state,
                state == null && occupied ? "存档无法读取" : "");
    }
    private CampaignSaveSlot(int slot, ReadStatus status, LongCampaignState state, String error) {
        this.slot = slot; this.readStatus = status; this.state = state == null ? null : state.copy();
        this.error = error == null ? "" : error;
    }
    public static CampaignSaveSlot empty(int slot) { return new CampaignSaveSlot(slot, ReadStatus.EMPTY, null, ""); }
    public static CampaignSaveSlot valid(int slot, LongCampaignState state) {
        return new CampaignSaveSlot(slot, ReadStatus.VALID, state, "");
    }
    public static CampaignSaveSlot recovered(int slot, LongCampaignState state) {
        return new CampaignSaveSlot(slot, ReadStatus.RECOVERED, state, "");
    }
    public static CampaignSaveSlot unreadable(int slot, String error) {
        return new CampaignSaveSlot(slot, ReadStatus.UNREADABLE, null, error);
    }
    public int getSlot() { return slot; }
    /**
     * Every status except EMPTY counts as occupied, including UNREADABLE.
     */
    public boolean isOccupied() { return readStatus != ReadStatus.EMPTY; }
    public boolean isRecoveredFromBackup() { return readStatus == ReadStatus.RECOVERED; }
    public boolean isUnreadable() { return readStatus == ReadStatus.UNREADABLE; }
    public ReadStatus getReadStatus() { return readStatus; }
    public String getError() { return error; }
    public LongCampaignState getState() { return state == null ? null : state.copy(); }
}
