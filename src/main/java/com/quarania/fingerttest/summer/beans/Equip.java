package com.quarania.fingerttest.summer.beans;

/**
 * CurrentRoleInfoBean reads the attack field directly and adds it to base attack.
 */
public class Equip {
    public String name;
    public int attack;
    public int gold;


    public int attack() {
        return attack;
    }
}
