/*
 * Lists the two edit modes, insert and update, as enum constants.
 */
package com.quarania.fingerttest.fragments.emotioncircle;

public enum EditType {
    insert,
    update;
}
