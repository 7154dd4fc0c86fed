/*
 * Plain holder pairing a character's name with its description text.
 */
package com.quarania.fingerttest.fragments.seatwentyone;

public class Role {
    public String name;
    public String desc;

    public Role(String name, String desc) {
        this.name=name;
        this.desc = desc;
    }
}
