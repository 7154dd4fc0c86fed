/*
 * Base for slots and soldiers; equals matches on soldierPosition alone, driving occupancy checks.
 */
package com.quarania.fingerttest.fragments.jumpwell;

public class PositionBean {
    SoldierPosition soldierPosition;//所在位置
    @Override
    public boolean equals(Object obj) {
        return soldierPosition==((PositionBean)obj).soldierPosition;
    }
}
