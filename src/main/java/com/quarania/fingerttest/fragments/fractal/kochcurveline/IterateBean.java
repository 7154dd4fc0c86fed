/*
 * Holds an iteration count that defaults to -1.
 */
package com.quarania.fingerttest.fragments.fractal.kochcurveline;

public class IterateBean {
    //默认值
    public int iterateCount = -1;
}
