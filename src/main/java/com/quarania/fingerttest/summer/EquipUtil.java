/*
 * Builds a new Equip for an EquipEnum value. Only frogTongue and chickenFoot get a name; any other
 * value returns an Equip with name unset.
 */
package com.quarania.fingerttest.summer;

import com.quarania.fingerttest.summer.beans.Equip;
import com.quarania.fingerttest.summer.beans.EquipEnum;

/**
 * @description：装备帮助类
 */
public class EquipUtil {

    public static Equip getEquip(EquipEnum equipEnum) {

        Equip equip = new Equip();
        switch (equipEnum) {
            case frogTongue:
                equip.name = "舌头";
                break;
            case chickenFoot:
                equip.name = "鸡爪";
                break;
        }
        return equip;
    }
}
