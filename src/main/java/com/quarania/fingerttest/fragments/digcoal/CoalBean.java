/*
 * Pairs a coal count with its latest increment; views show them summed or separately.
 */
package com.quarania.fingerttest.fragments.digcoal;

public class CoalBean {
    public long coal;
    public long coalAdd;
}
