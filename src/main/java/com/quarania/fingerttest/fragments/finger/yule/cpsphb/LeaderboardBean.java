/*
 * Holds one leaderboard row as public fields filled by the page fragment; getItemType always
 * returns 0, so every row has the same item type.
 */
package com.quarania.fingerttest.fragments.finger.yule.cpsphb;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 排行榜单条目。
 */
public class LeaderboardBean implements MultiItemEntity {
    public int rank;
    public String uid;
    public String avatar;
    public String nickname;
    public String cps;
    public String mode;
    public String time;
    public String location;
    public String clicks;
    public String bestRt;
    public String rt;
    public boolean clicksRow;

    @Override
    public int getItemType() {
        return 0;
    }
}
