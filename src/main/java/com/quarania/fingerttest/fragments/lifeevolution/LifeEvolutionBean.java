/*
 * Holds one grid cell, whose value LifeEvolution sets to 0 or 1.
 */
package com.quarania.fingerttest.fragments.lifeevolution;

public class LifeEvolutionBean {
    public int value = 0;
    public byte[] mbytes;
}
