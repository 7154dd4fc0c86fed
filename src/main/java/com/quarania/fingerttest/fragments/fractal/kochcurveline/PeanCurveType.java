/*
 * Four bare constants, a to d, with no fields or methods.
 */
package com.quarania.fingerttest.fragments.fractal.kochcurveline;

public enum  PeanCurveType {
    a, b, c, d;
}
