/*
 * Receives fight progress through updateStatus with both combatants, and the outcome through
 * success or fail.
 */
package com.quarania.fingerttest.summer.beans;

public interface FightResultCallBack {
    public void updateStatus(MonsterBean monster, CurrentRoleInfoBean currentRoleInfoBean);
    public void success();
    public void fail();
}
