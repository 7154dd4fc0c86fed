/*
 * List entry describing a character by name, level, title and a start timestamp. fullData copies
 * the name, title and level from a CurrentRoleInfoBean, while spiritTime is set separately.
 */
package com.quarania.fingerttest.summer.main.spirits;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.summer.beans.CurrentRoleInfoBean;
import com.quarania.fingerttest.summer.utils.TimeUtil;

public class SpiritBean implements MultiItemEntity{
    public String name;
    public long spiritTime;
    public int level;
    public HeroTitle heroTitle;

    public String imgText() {
        // When heroTitle is null, a fixed label stands in for the avatar text.
        if (heroTitle != null){
            return heroTitle.oneName;
        }
        return "未知";
    }

    public void fullData(CurrentRoleInfoBean c) {
        this.name = c.name;
        this.heroTitle = c.heroTitle();
        this.level = c.level;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    public String spiritTimeDesc() {
        return  TimeUtil.getTimeDescOfSpiritStartTime(spiritTime);
    }
}
