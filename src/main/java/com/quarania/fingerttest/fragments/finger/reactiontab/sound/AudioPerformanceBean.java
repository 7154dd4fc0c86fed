/*
 * Holds one stored audio reaction-test result for the history list and always reports item type 0,
 * the only type its adapter registers.
 */
package com.quarania.fingerttest.fragments.finger.reactiontab.sound;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AudioPerformanceBean implements MultiItemEntity {
    public String rankName;
    public String rankNameSimple;
    public long time;
    public double average;
    public double minScore;
    public String model = "";

    @Override
    public int getItemType() {
        return 0;
    }
}
