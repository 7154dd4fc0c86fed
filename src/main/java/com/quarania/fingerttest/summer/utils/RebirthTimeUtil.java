/*
 * Returns one fixed wait label for every level, and never reads the level argument.
 */
package com.quarania.fingerttest.summer.utils;

public class RebirthTimeUtil {

    public static String reBirthWaitTime(int currentLevel) {
        return "60s";
    }

}
