/*
 * One row of the house list, holding display text, price, level and an upgrade flag; instances
 * sort by level.
 */
package com.quarania.fingerttest.fragments.digcoal;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class HouseBean implements MultiItemEntity, Comparable {

    String name;
    String desc;
    House house;
    int level = 1;
    public int price;
    public boolean showUpGrade;

    @Override
    public int compareTo(Object o) {
        HouseBean another = (HouseBean) o;
        if (this.level > another.level) {
            return 1;
        }
        if (this.level < another.level) {
            return -1;

        }
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
