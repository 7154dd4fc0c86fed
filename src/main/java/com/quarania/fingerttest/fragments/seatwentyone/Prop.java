/*
 * Holds a name and one or two descriptions in public, mutable fields.
 */
package com.quarania.fingerttest.fragments.seatwentyone;

public class Prop {

    public String name;

    public String desc;

    public String desc2;

    /**
     * Leaves desc2 null, and only the three-argument constructor sets it.
     */
    public Prop(String name, String desc){
        this.name = name;
        this.desc = desc;
    }

    public Prop(String name, String desc, String desc2){
        this.name = name;
        this.desc = desc;
        this.desc2 = desc2;
    }
}
