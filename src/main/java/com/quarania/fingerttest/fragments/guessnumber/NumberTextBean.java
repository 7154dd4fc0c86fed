/*
 * Plain holder with one public int field, level, and a default constructor.
 */
package com.quarania.fingerttest.fragments.guessnumber;

public class NumberTextBean {
    public int level;
}
