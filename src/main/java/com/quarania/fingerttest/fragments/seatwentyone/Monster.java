/*
 * Pairs a monster's name with its description in public, mutable fields.
 */
package com.quarania.fingerttest.fragments.seatwentyone;

public class Monster {

    public String name;

    public String desc;

    public Monster(String name, String desc){
        this.name = name;
        this.desc = desc;
    }
}
