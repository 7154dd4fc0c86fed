/*
 * Builds the fixed list of wild-screen actions: forward, back, and an auto entry, returned in that
 * order as adapter items.
 */
package com.quarania.fingerttest.summer.utils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.summer.beans.WildActinEnum;
import com.quarania.fingerttest.summer.beans.WildActionBean;

import java.util.ArrayList;
import java.util.List;

public class WildActionUtil
{
    public static List<MultiItemEntity> wildActions(){
        List<MultiItemEntity> action = new ArrayList<>();

        WildActionBean next = new WildActionBean();
        next.name1 = "前进";
        next.actionType = WildActinEnum.next;

        WildActionBean pre = new WildActionBean();
        pre.name1 = "后退";
        pre.actionType = WildActinEnum.pre;

        // Only the auto entry sets name2, a second label ("停止", stop) beside name1.
        WildActionBean auto = new WildActionBean();
        auto.name1 = "自动";
        auto.name2 = "停止";
        auto.actionType = WildActinEnum.auto;

        action.add(next);
        action.add(pre);
        action.add(auto);
        return action;

    }
}
