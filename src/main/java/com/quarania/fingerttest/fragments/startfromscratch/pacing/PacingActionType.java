/*
 * Kinds of action checked against pacing; reading and planning are never blocked.
 */
package com.quarania.fingerttest.fragments.startfromscratch.pacing;

public enum PacingActionType {
    READ_ONLY,
    PLAN_ONLY,
    CORE_PROGRESS;

    boolean isAlwaysAllowed() {
        return this == READ_ONLY || this == PLAN_ONLY;
    }
}
