/*
 * House list entry with public display fields, a package-private level and description, and an
 * upgrade flag. It sorts in ascending order by level.
 */
package com.quarania.fingerttest.fragments.startfromscratch.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class HouseBeanForStartFromScratch implements MultiItemEntity, Comparable {
    public String name;
    int level = 1;
    String desc;

    public int price;

    public int space;

    public boolean showUpGrade;

    @Override
    public int compareTo(Object o) {
        // Raw Comparable: comparing against a non-house object throws ClassCastException. Equal
        // levels compare as 0.
        HouseBeanForStartFromScratch other = (HouseBeanForStartFromScratch) o;
        if (this.level > other.level) {
            return 1;
        } else if (this.level < other.level) {
            return -1;
        }
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
