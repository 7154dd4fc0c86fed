/*
 * Board spots; corners and center double as slots, emptyCicle ones appear only in getRectF.
 */
package com.quarania.fingerttest.fragments.jumpwell;

public enum SoldierPosition {
    topLeft,//左上角
    topRight,//右上角
    bottomLeft,//左下角
    bottomRight,//右下角
    center,
    emptyCicleLeft,
    emptyCicleRight,
    emptyCicleTop,
    emptyCicleBottom
}
