/*
 * Describes the outcome of one step on a wild route, with the text to show: a scene, a monster
 * encounter, or the route's end or start. A fight entry carries its MonsterBean. Once that monster
 * is dead the same entry counts as remains rather than a fight. fight and cancelFight pass
 * straight through to the monster.
 */
package com.quarania.fingerttest.summer.beans;

import android.widget.TextView;

public class NextBean {

    public static final int scene=0;
    public static final int fight=1;
    public static final int fightFinish=3;
    public static final int wildEnd=4;
    public static final int wildStartFar=5;

    public int type=scene;//默认场景
    public MonsterBean monsterBean;//怪物
    public String desc;//描述

    public boolean isFight() {
        return type==fight && !isRemains();
    }

    public void fight(TextView tv_screen, TextView tv_user_blood,TextView tv_monster_blood,FightResultCallBack fightResultCallBack) {
        if(monsterBean!=null && !monsterBean.isDead()){
            // A monster run away from before (runAway cancels its fight) is fought when met again.
            monsterBean.cancelFight=false;
            monsterBean.fight(tv_screen,tv_user_blood,tv_monster_blood,fightResultCallBack);
        }
    }

    public void cancelFight(){
        if(monsterBean!=null){
            monsterBean.cancelFight();
        }
    }


    public boolean isJouneyToEnd() {
        return type==wildEnd;
    }

    public boolean isJourneyToStartFar() {
        return type==wildStartFar;
    }

    public boolean isRemains() {
        return monsterBean!=null && monsterBean.isDead();
    }
}
