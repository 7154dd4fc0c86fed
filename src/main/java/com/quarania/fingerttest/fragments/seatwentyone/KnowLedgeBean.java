/*
 * Pairs a name with a description in two public, mutable fields.
 */
package com.quarania.fingerttest.fragments.seatwentyone;

public class KnowLedgeBean {

    public String name;

    public String desc;

    public KnowLedgeBean(String name, String desc){
        this.name = name;
        this.desc = desc;
    }
}
