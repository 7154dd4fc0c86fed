/*
 * One stored reaction-time result for the history list; getItemType is always 0, the only type
 * registered there.
 */
package com.quarania.fingerttest.fragments.finger.reactiontab.reaction;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class RTPerformanceBean implements MultiItemEntity {
    public String rankName;
    public String rankNameSimple;
    public long time;
    public String model = "";//模式
    public double average;
    public double minScore;

    @Override
    public int getItemType() {
        return 0;
    }
}
