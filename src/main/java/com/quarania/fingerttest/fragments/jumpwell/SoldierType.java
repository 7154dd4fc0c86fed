/*
 * Piece colour on a soldier, copied onto the slot it moves to.
 */
package com.quarania.fingerttest.fragments.jumpwell;

enum SoldierType {
    white,
    black
}
