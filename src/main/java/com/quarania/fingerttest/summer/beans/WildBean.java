/*
 * Models one route through the wild as a step counter between 0 and thisTimeStep, drawn once in
 * the constructor from stepMin and stepMax. next and pre move the counter one step and turn each
 * move into a NextBean. When RandomValueUtil.hitRandom accepts monsterProability, that NextBean is
 * a fight with a random monster from monsterBeanList; otherwise it is one of the four scene texts.
 * At either end they return an end or start marker without moving. The list keeps the same
 * MonsterBean objects across steps, so a monster killed earlier comes back as remains.
 */
package com.quarania.fingerttest.summer.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.summer.utils.FtLog;
import com.quarania.fingerttest.summer.wild.RandomValueUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WildBean implements MultiItemEntity, Parcelable {

    public static String deliverKey= "WildBean";

    public String name;
    /**
     * Bounds for thisTimeStep. Changing them after construction does not redraw the route length.
     */
    public int stepMin,stepMax;
    public int thisTimeStep;//本次行程的总步数
    /**
     * Stays between 0 and thisTimeStep; next raises it and pre lowers it.
     */
    public int currentStep =0;//当前行进了多少步
    public int monsterProability;//遭遇生物的概率
    public int sceneCount=4;//旅游时遭遇多少个景象
    public String normalDesc,normalDesc2,normalDesc3,normalDesc4;//普通场景描述
    /**
     * An empty list means every step yields a scene.
     */
    public List<MonsterBean> monsterBeanList=new ArrayList<>();//生物集合

    public WildBean(int stepMin, int stepMax, int monsterProability, String normalDesc, String normalDesc2, String normalDesc3, String normalDesc4) {
        this.stepMin=stepMin;
        this.stepMax=stepMax;
        this.monsterProability = monsterProability;
        this.normalDesc = normalDesc;
        this.normalDesc2 = normalDesc2;
        this.normalDesc3 = normalDesc3;
        this.normalDesc4 = normalDesc4;
        // Drawn only here; the Parcel constructor restores the stored value instead of drawing
        // again.
        thisTimeStep= RandomValueUtil.getOneValue(stepMin,stepMax);
        FtLog.info("thisTimeStep"+thisTimeStep);
    }

    /**
     * Reads fields in writeToParcel's order, with stepMax before stepMin. The monster list is
     * rebuilt through MonsterBean.CREATOR, so the monsters come back as new objects.
     */
    protected WildBean(Parcel in) {
        name = in.readString();
        monsterBeanList = in.createTypedArrayList(MonsterBean.CREATOR);
        stepMax = in.readInt();
        stepMin = in.readInt();
        thisTimeStep = in.readInt();
        currentStep = in.readInt();
        monsterProability = in.readInt();
        normalDesc = in.readString();
        normalDesc2 = in.readString();
        normalDesc3 = in.readString();
        normalDesc4 = in.readString();
        sceneCount = in.readInt();
    }

    public static final Creator<WildBean> CREATOR = new Creator<WildBean>() {
        @Override
        public WildBean createFromParcel(Parcel in) {
            return new WildBean(in);
        }

        @Override
        public WildBean[] newArray(int size) {
            return new WildBean[size];
        }
    };

    @Override
    public int getItemType() {
        return 0;
    }

    public NextBean next() {
        //向前
        if(currentStep<thisTimeStep){
            currentStep++;

            //首先根据概率判断是遭遇生物还是普通的一个路段场景
            // A route without monsters (temple, lake, grave) has no encounters.
            if(!monsterBeanList.isEmpty() && RandomValueUtil.hitRandom(monsterProability)){
                // Each monster in the list is equally likely to be met.
                int k=new Random().nextInt(monsterBeanList.size());
                //随机遭遇
                MonsterBean bean=monsterBeanList.get(k);
                NextBean nextBean=new NextBean();
                nextBean.type=NextBean.fight;
                nextBean.monsterBean=bean;
                nextBean.desc=bean.meetWith();
                // A dead monster still yields a fight-type entry; NextBean.isFight treats it as
                // remains, and the text is swapped here.
                if(bean.isDead()){
                    nextBean.desc=bean.meetWithDead();
                }
                return nextBean;
            }else{
                NextBean nextBean=new NextBean();
                nextBean.type=NextBean.scene;
                nextBean.desc=getDescScene();
                return nextBean;
            }
        }else{
            //终点了
            NextBean end=new NextBean();
            end.type=NextBean.wildEnd;
            end.desc="你已到达"+name+"的终点";
            return end;
        }
    }

    /**
     * Retries until it draws a non-empty text, null included as empty. At least one of the four
     * descriptions must be set, or it never returns.
     */
    private String getDescScene() {
        int k=new Random().nextInt(4);
        String result=getDesc(k);
        if(TextUtils.isEmpty(result)){
            return getDescScene();
        }else{
            return result;
        }
    }

    /**
     * Any k outside 0 to 3 returns the empty string, which getDescScene treats as unset.
     */
    private String getDesc(int k) {
        String result="";
        switch (k){
            case 0:
                result=normalDesc;
                break;
            case 1:
                result=normalDesc2;
                break;
            case 2:
                result=normalDesc3;
                break;
            case 3:
                result=normalDesc4;
                break;
        }
        return result;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(monsterBeanList);
        dest.writeInt(stepMax);
        dest.writeInt(stepMin);
        dest.writeInt(thisTimeStep);
        dest.writeInt(currentStep);
        dest.writeInt(monsterProability);
        dest.writeString(normalDesc);
        dest.writeString(normalDesc2);
        dest.writeString(normalDesc3);
        dest.writeString(normalDesc4);
        dest.writeInt(sceneCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public NextBean pre() {
        //向后
        if(currentStep >0){
            currentStep--;

            //首先根据概率判断是遭遇生物还是普通的一个路段场景
            if(!monsterBeanList.isEmpty() && RandomValueUtil.hitRandom(monsterProability)){
                int k=new Random().nextInt(monsterBeanList.size());
                //随机遭遇
                MonsterBean bean=monsterBeanList.get(k);
                NextBean nextBean=new NextBean();
                nextBean.type=NextBean.fight;
                nextBean.monsterBean=bean;
                nextBean.desc=bean.meetWith();
                if(bean.isDead()){
                    nextBean.desc=bean.meetWithDead();
                }
                return nextBean;
            }else{
                NextBean nextBean=new NextBean();
                nextBean.type=NextBean.scene;
                nextBean.desc=getDescScene();
                return nextBean;
            }
        }else{
            //起点了

            NextBean start=new NextBean();
            start.type=NextBean.wildStartFar;
            start.desc="你已到达"+name+"起点";
            return start;
        }
    }
}
