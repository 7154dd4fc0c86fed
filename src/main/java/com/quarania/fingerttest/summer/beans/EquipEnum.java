/*
 * Two equipment identifiers: chickenFoot and frogTongue.
 */
package com.quarania.fingerttest.summer.beans;

public enum EquipEnum {
    chickenFoot,
    frogTongue
}
