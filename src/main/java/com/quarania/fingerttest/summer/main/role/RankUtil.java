/*
 * Returns a fixed rank of 1, whatever the game state.
 */
package com.quarania.fingerttest.summer.main.role;

public class RankUtil {

    public static int getRank() {
        return 1;
    }
}
