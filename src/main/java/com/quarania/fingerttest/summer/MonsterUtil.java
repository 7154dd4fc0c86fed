/*
 * Builds a fresh MonsterBean on each call, with its equip from EquipUtil. frog and chicken differ
 * only in name, third argument, text and equip. Any other MonsterEnum value returns null.
 */
package com.quarania.fingerttest.summer;

import com.quarania.fingerttest.summer.beans.EquipEnum;
import com.quarania.fingerttest.summer.beans.MonsterBean;
import com.quarania.fingerttest.summer.beans.MonsterEnum;

/**
 * @description：怪物帮助类
 */
public class MonsterUtil {

    public static MonsterBean getNewMonster(MonsterEnum monsterEnum) {
        MonsterBean monsterBean = null;
        switch (monsterEnum) {
            case frog:
                monsterBean = new MonsterBean("小跳蛙", 10, 1, 0, 5, 25, "小跳蛙吐出舌头,对role造成attack点伤害", EquipUtil.getEquip(EquipEnum.frogTongue), 20, null, 0, 1, null, 10, 15);
                break;
            case chicken:

                monsterBean = new MonsterBean("野鸡", 10, 100, 0, 5, 25, "野鸡挥动鸡爪,对role造成attack点伤害", EquipUtil.getEquip(EquipEnum.chickenFoot), 20, null, 0, 1, null, 10, 15);
                break;

        }

        return monsterBean;

    }


}
