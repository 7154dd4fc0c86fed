/*
 * One saved release-test summary as read back by SpUtilForRelease, exposed to a list adapter with
 * a single item type, 0.
 */
package com.quarania.fingerttest.fragments.finger.reactiontab.release;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ReleasePerformanceBean implements MultiItemEntity {
    public double minScore;
    public double average;
    public long time;
    public String rankName;
    public String rankNameSimple;
    public String model = "";

    @Override
    public int getItemType() {
        return 0;
    }
}
