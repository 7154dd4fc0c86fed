/*
 * Board side holding the well; blocks the corner-to-corner move along that side.
 */
package com.quarania.fingerttest.fragments.jumpwell;

public enum WellPlace {
    top,
    bottom,
    left,
    right
}
