/*
 * Two flags marking whether the role and the monster have struck in the current round.
 */
package com.quarania.fingerttest.summer.beans;

public class OneRoundContainer {

    boolean selfFit=false;
    boolean monsterFit=false;

    public boolean isEmpty() {
        return !selfFit && !monsterFit;
    }

    public boolean isFull() {
        return selfFit && monsterFit;
    }
}
