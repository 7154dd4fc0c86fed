/*
 * Names two monster kinds as plain constants with no extra data.
 */
package com.quarania.fingerttest.summer.beans;

public enum MonsterEnum {
    chicken,frog
}
