/*
 * Holds a defense bonus that MonsterBean.defense() adds to its own.
 */
package com.quarania.fingerttest.summer.beans;

public class Shield {
    public int defense;//防御力

    public int defense() {
        return defense;
    }
}
