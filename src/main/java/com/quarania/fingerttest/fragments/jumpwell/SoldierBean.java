/*
 * A piece on the board: inherited position, colour, camp, drag offset, alive flag and weighting
 * factor.
 */
package com.quarania.fingerttest.fragments.jumpwell;

public class SoldierBean extends PositionBean {
    SoldierType soldierType;//人的类型，黑，白
    SoldierCamp soldierCamp;//阵营，自身，敌方

    public float offSetx=0;//偏移x
    public float offSety=0;

    public boolean alive=true;//默认存活

    /**
     * PositionUtil.getNearestPosition overwrites this with the capped distance ratio.
     */
    public float factor=1;//默认权重

    public SoldierBean(SoldierPosition soldierPosition,SoldierType soldierType,SoldierCamp soldierCamp){
        this.soldierPosition=soldierPosition;
        this.soldierType=soldierType;
        this.soldierCamp=soldierCamp;
    }

}
