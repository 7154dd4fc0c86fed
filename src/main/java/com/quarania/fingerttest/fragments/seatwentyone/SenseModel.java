/*
 * Holds a single public name set at construction.
 */
package com.quarania.fingerttest.fragments.seatwentyone;

public class SenseModel {
    public String name;

    public SenseModel(String name) {
        this.name = name;
    }
}
