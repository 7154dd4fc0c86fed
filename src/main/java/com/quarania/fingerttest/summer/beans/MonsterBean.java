/*
 * Holds one monster's stats and drops, and runs its fight against the current role as a chain of
 * delayed exchanges shown on the screen TextView. fight posts a task one second later. Each task
 * loads the role from SputilForSummer and lets doRealFight pick who strikes. It then pays out
 * gold, experience and drops, records the role's death, or calls fight again for the next
 * exchange. round and oneRoundContainer carry turn state between those tasks. cancelFight makes
 * the next call to fight return without scheduling anything, though an exchange already posted
 * still runs.
 */
package com.quarania.fingerttest.summer.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;

import com.quarania.fingerttest.summer.utils.ColorUtil;
import com.quarania.fingerttest.summer.utils.ScreenAddUtil;
import com.quarania.fingerttest.summer.utils.SputilForSummer;
import com.quarania.fingerttest.summer.wild.RandomValueUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MonsterBean implements Parcelable {
    public String name;//名字
    /**
     * Zero or below counts as dead, both for isDead and for the win check in fight.
     */
    public int currentBlood;//当前血量
    /**
     * attack is the base value; attack() adds the weapon bonus of equip on top of it.
     */
    public int maxBlood, attack;//最大血量，攻击力
    public int defense;//防御力
    /**
     * getFightAfterGold draws from goldMin up to goldMax minus one, so goldMax must be greater
     * than goldMin.
     */
    public int goldMin,goldMax;//金币区间
    /**
     * Both default to 0, and the payout draw needs expMax above expMin, because Random.nextInt
     * rejects a bound of zero or less.
     */
    public int expMax=0,expMin=0;//经验区间

    public String attackDesc;//攻击描述
    /**
     * Serves twice: as the monster's weapon in attack(), and as a possible drop rolled against
     * fightEquipRate1.
     */
    public Equip equip;//装备1
    public int fightEquipRate1;//装备1概率
    public Equip equip2;//装备2
    public int fightEquipRate2;//装备2概率
    public int dodge;//闪避概率

    public String meetWith;//遭遇描述
    /**
     * When set, its defense is added in defense().
     */
    public Shield shield;//盾牌

    /**
     * Checked only at the start of fight. cancelFight sets it, and NextBean.fight clears it again.
     */
    public boolean cancelFight=false;
    public String nextLine = "\n      ";
    /**
     * Starts at 1. doRealFight uses round 1 to play the opening strike with the first-hit calls,
     * and moves round past 1 afterwards.
     */
    public int round=1;

    /**
     * Records which side has struck in the current round, and is replaced by a fresh one when a
     * round closes.
     */
    OneRoundContainer oneRoundContainer = new OneRoundContainer();


    public MonsterBean() {
    }

    public MonsterBean(String name, int currentBlood, int attack, int defense, int goldMin, int goldMax, String attackDesc, Equip equip, int fightEquipRate1, Equip equip2, int fightEquipRate2, int dodge, Shield shield,int expMin,int expMax) {
        this.name = name;
        this.currentBlood = currentBlood;
        this.attack = attack;
        this.defense = defense;
        this.goldMin = goldMin;
        this.goldMax = goldMax;
        this.attackDesc = attackDesc;
        this.equip = equip;
        this.fightEquipRate1 = fightEquipRate1;
        this.equip2 = equip2;
        this.fightEquipRate2 = fightEquipRate2;
        this.dodge = dodge;
        this.shield = shield;
        this.expMin=expMin;
        this.expMax=expMax;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, including goldMax before
     * goldMin, so the two methods must change together.
     */
    protected MonsterBean(Parcel in) {
        name = in.readString();
        currentBlood = in.readInt();
        maxBlood = in.readInt();
        attack = in.readInt();
        defense = in.readInt();
        goldMax = in.readInt();
        goldMin = in.readInt();
        expMax = in.readInt();
        expMin = in.readInt();
        attackDesc = in.readString();
        fightEquipRate1 = in.readInt();
        fightEquipRate2 = in.readInt();
        dodge = in.readInt();
        meetWith = in.readString();
        cancelFight = in.readByte() != 0;
        nextLine = in.readString();
        round = in.readInt();
        equip = (Equip) in.readSerializable();
        equip2 = (Equip) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(currentBlood);
        dest.writeInt(maxBlood);
        dest.writeInt(attack);
        dest.writeInt(defense);
        dest.writeInt(goldMax);
        dest.writeInt(goldMin);
        dest.writeInt(expMax);
        dest.writeInt(expMin);
        dest.writeString(attackDesc);
        dest.writeInt(fightEquipRate1);
        dest.writeInt(fightEquipRate2);
        dest.writeInt(dodge);
        dest.writeString(meetWith);
        dest.writeByte((byte) (cancelFight ? 1 : 0));
        dest.writeString(nextLine);
        dest.writeInt(round);
        // The drops travel with the monster, so they still drop after the intent to the wild.
        dest.writeSerializable(equip);
        dest.writeSerializable(equip2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MonsterBean> CREATOR = new Creator<MonsterBean>() {
        @Override
        public MonsterBean createFromParcel(Parcel in) {
            return new MonsterBean(in);
        }

        @Override
        public MonsterBean[] newArray(int size) {
            return new MonsterBean[size];
        }
    };

    public String meetWith(){
        return meetWith;
    }

    public void cancelFight(){
        cancelFight=true;
    }

    /**
     * Each call schedules exactly one exchange, one second later on the TextView's handler. The
     * task calls fight again while both sides live, so a fight of five exchanges takes about five
     * seconds. The two blood TextViews are only handed on to that recursive call.
     */
    public void fight(TextView tv_screen, TextView tv_user_blood,TextView tv_monster_blood,FightResultCallBack fightResultCallBack){
        if(cancelFight){
            return;
        }
        tv_screen.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The role is reloaded on every exchange and saved at the end of each one, so its
                // changes carry over from task to task.
                CurrentRoleInfoBean currentRoleBean= SputilForSummer.getCurrentRoleBean();
                doRealFight(currentRoleBean,tv_screen);
                // The monster's death is checked first, so if both sides reach zero in the same
                // exchange the fight counts as won.
                if(currentBlood<=0){
                    ///打死了
                    int goldGain=getFightAfterGold();//获得赏金
                    int expGain=getFightAfterExp();
                    List<Equip> equipGain=getFightEquip();//获得装备
                    String resultDesc="你消灭了"+name()+"  获得"+ColorUtil.goldColorLeft()+goldGain+ColorUtil.goldColorRight()+"金币  "+ColorUtil.expColorLeft()+expGain+ColorUtil.expColorRight()+"点经验  ";
                    if(equipGain!=null && equipGain.size()>0){
                        resultDesc+="获得";
                        // Each dropped item replaces the role's equip in turn, so when both drop
                        // the role ends up holding equip2.
                        for (int i = 0; i <equipGain.size() ; i++) {
                            resultDesc+=equipGain.get(i).name;
                            currentRoleBean.equip=equipGain.get(i);
                        }
                    }
                    currentRoleBean.addGold(goldGain);
                    currentRoleBean.addExp(expGain);
                    // Saved here and again after the branch; the later save also covers the death
                    // and continue paths.
                    currentRoleBean.save();
                    ScreenAddUtil.addScreen(tv_screen,resultDesc);
                    if(fightResultCallBack !=null){
                        fightResultCallBack.success();
                    }
                }else{
                    //继续打架
                    if(currentRoleBean.currentBlood<=0){
                        ScreenAddUtil.addScreen(tv_screen,"你在与"+name()+"的战斗中虽表现英勇,但最终战死......");
                        currentRoleBean.roldDead();
                        if(fightResultCallBack !=null){
                            fightResultCallBack.fail();
                        }
                    }else{
                        // Schedules the next exchange; the updateStatus call below still runs for
                        // this one.
                        fight(tv_screen,tv_user_blood,tv_monster_blood,fightResultCallBack);
                    }

                }

                currentRoleBean.save();
                if(fightResultCallBack !=null){
                    // Runs after every exchange, whether won, lost or continuing, and after
                    // success or fail has fired.
                    fightResultCallBack.updateStatus(MonsterBean.this,currentRoleBean);
                }
            }
        },1000);

    }

    /**
     * Wraps the name in 《》 between the monster colour markers from ColorUtil.
     */
    private String name(){
        return ColorUtil.monsteNameLeft()+"《"+this.name+"》"+ColorUtil.monsteNameRight();
    }

    /**
     * Draws uniformly from expMin up to expMax minus one. For example, expMin 5 and expMax 10 give
     * 5 to 9. Random.nextInt throws when expMax does not exceed expMin.
     */
    private int  getFightAfterExp() {
        int result=0;
        int Sub=expMax-expMin;
        Random random=new Random();
        result=random.nextInt(Sub)+expMin;
        return result;
    }

    /**
     * Settles one strike per call. In round 1, an empty container means the fight's first strike,
     * played with the first-hit calls; the next call uses normal hits, resets the container and
     * leaves round above 1. In later rounds either side strikes at random, and the round closes
     * once both sides have struck. That can take more than two calls when the same side wins the
     * draw several times in a row.
     */
    private void doRealFight(CurrentRoleInfoBean currentRoleBean,TextView screen) {
        if(round==1){
            if(oneRoundContainer.isEmpty()){
                // nextInt(1000) has 500 odd and 500 even values, so each side strikes with even
                // odds.
                int k=new Random().nextInt(1000);//随机攻击
                if(k%2==1){
                    ///主角攻击此怪物
                    oneRoundContainer.selfFit=true;
                    currentRoleBean.firstHitAndThenBlood(this,screen);
                }else{
                    //怪物攻击此主角
                    oneRoundContainer.monsterFit=true;
                    currentRoleBean.firstHitted(this,screen);
                }
            }else{
                round++;
                //攻击
                int k=new Random().nextInt(1000);//随机攻击
                if(k%2==1){
                    ///主角攻击此怪物
                    oneRoundContainer.selfFit=true;
                    currentRoleBean.normalHitAndThenBlood(this,screen);
                }else{
                    //怪物攻击此主角
                    oneRoundContainer.monsterFit=true;
                    currentRoleBean.normalHitted(this,screen);
                }
                oneRoundContainer=new OneRoundContainer();
                round++;
            }
        }else{
            //攻击
            int k=new Random().nextInt(1000);//随机攻击
            if(k%2==1){
                ///主角攻击此怪物
                oneRoundContainer.selfFit=true;
                currentRoleBean.normalHitAndThenBlood(this,screen);
            }else{
                //怪物攻击此主角
                oneRoundContainer.monsterFit=true;
                currentRoleBean.normalHitted(this,screen);
            }
            if(oneRoundContainer.isFull()){
                round++;
                oneRoundContainer=new OneRoundContainer();
            }
        }

    }


    /**
     * Same draw as getFightAfterExp: goldMin up to goldMax minus one, and goldMax must exceed
     * goldMin.
     */
    private int getFightAfterGold() {
        int result=0;
        int Sub=goldMax-goldMin;
        Random random=new Random();
        result=random.nextInt(Sub)+goldMin;
        return result;
    }

    /**
     * Rolls each present drop against its own rate, so none, one or both may drop. Returns an
     * empty list, not null, when nothing drops.
     */
    private List<Equip> getFightEquip() {
        List<Equip> result=new ArrayList<>();
        if(equip!=null){
            if(RandomValueUtil.hitRandom(fightEquipRate1)){
                result.add(equip);
            }
        }
        if(equip2!=null){
            if(RandomValueUtil.hitRandom(fightEquipRate2)){
                result.add(equip2);
            }
        }
        return result;
    }

    public int defense(){
        if(shield==null){
            return defense;
        }else{
            return defense+shield.defense();
        }
    }

    public int attack(){
        if(equip==null){
            return attack;
        }else{
            return attack+equip.attack();
        }
    }

    public boolean isDead() {
        return currentBlood<=0;
    }

    /**
     * Used in place of meetWith when WildBean hands out a monster that has already been killed.
     */
    public String meetWithDead(){
        return "一只"+ColorUtil.deadColorLeft()+"死去的"+name()+ColorUtil.deadColorRight()+"出现在你的眼前,看得出来,这里曾发生激烈的战斗.";
    }
}
