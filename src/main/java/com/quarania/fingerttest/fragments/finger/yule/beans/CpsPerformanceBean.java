/*
 * Mutable record of one CPS result, reported as item type 0 in multi-type lists; model defaults to
 * empty.
 */
package com.quarania.fingerttest.fragments.finger.yule.beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CpsPerformanceBean implements MultiItemEntity {

    public String mainText;
    public String model = "";
    public double cps;
    public long time;
    public int counts;
    public String levelDesc;

    @Override
    public int getItemType() {
        return 0;
    }

}
