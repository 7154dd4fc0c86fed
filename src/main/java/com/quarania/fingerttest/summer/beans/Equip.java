/*
 * Serializable weapon data whose attack adds to CurrentRoleInfoBean's effective attack.
 */
package com.quarania.fingerttest.summer.beans;

public class Equip implements java.io.Serializable {
    public String name;
    public int attack;
    public int gold;


    public int attack() {
        return attack;
    }
}
