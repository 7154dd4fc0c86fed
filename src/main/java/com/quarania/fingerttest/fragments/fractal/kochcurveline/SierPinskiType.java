/*
 * Six tile types, three upright and three inverted, that SierPinskiTypeUtil expands.
 */
package com.quarania.fingerttest.fragments.fractal.kochcurveline;

public enum SierPinskiType {
    UPRIGHT_A,
    UPRIGHT_B,
    UPRIGHT_C,
    INVERTED_A,
    INVERTED_B,
    INVERTED_C
}
