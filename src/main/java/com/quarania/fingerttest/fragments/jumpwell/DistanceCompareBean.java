/*
 * Board slot with its rectangle, copied piece colour and finger closeness factor.
 */
package com.quarania.fingerttest.fragments.jumpwell;

import android.graphics.RectF;

public class DistanceCompareBean extends PositionBean {
    public RectF rectF;
    public SoldierType soldierType;
    public float distanceFactor=0f;//与该位置的接近程度
}
