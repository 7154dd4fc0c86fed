/*
 * Holds one trial: its reaction time, when it happened, and three outcome flags.
 */
package com.quarania.fingerttest.fragments.finger.reactiontime;

public class ReactionTimeDetailBean {
    double reactionTime;
    long happenTime;
    public boolean isNoAction = false;
    boolean isWrong = false;
    boolean isMulti = false;
}
