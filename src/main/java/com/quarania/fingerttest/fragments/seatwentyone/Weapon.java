/*
 * Holds a public name and description, both set at construction.
 */
package com.quarania.fingerttest.fragments.seatwentyone;

public class Weapon {
    public String name;
    public String desc;

    public Weapon(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }
}
