/*
 * Serializable list entry holding text, money, time, debt and house values. getItemType returns 0
 * for every instance, so all entries share one adapter view type. model starts at 1.
 */
package com.quarania.fingerttest.fragments.startfromscratch.work;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class PerformanceBean implements Serializable , MultiItemEntity {
    public String mainText;
    public String chengjiu;
    public String chengjiuOneText;
    public long money;
    public long allmoney;
    public long time;
    public long debt;
    public String house;

    public int model=1;

    @Override
    public int getItemType() {
        return 0;
    }
}
