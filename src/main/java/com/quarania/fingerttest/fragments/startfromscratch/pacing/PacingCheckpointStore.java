/*
 * Applies one pacing checkpoint and returns its decision; DailyPacingRepository implements it with
 * file storage.
 */
package com.quarania.fingerttest.fragments.startfromscratch.pacing;

interface PacingCheckpointStore {
    PacingDecision checkpoint(
            long dayOrdinal,
            long activeDeltaMs,
            long elapsedRealtimeMs,
            PacingPolicy policy,
            PacingActionType actionType);
}
