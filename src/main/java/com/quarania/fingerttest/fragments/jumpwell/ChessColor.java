/*
 * Colour the player holds, read from a saved preference by JumpWell.
 */
package com.quarania.fingerttest.fragments.jumpwell;

public enum ChessColor {
    white,
    black
}
