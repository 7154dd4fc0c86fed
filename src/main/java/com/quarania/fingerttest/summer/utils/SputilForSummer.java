/*
 * Keeps the game's persistent state in the private shared-preferences file "summer": a first-run
 * flag, the current role and the spirit list stored as JSON through GsonUtils, the life-back mode
 * and a current task. Each write uses commit(), which writes synchronously. Role updates here read
 * the stored role, change it and write it back, so each change lands in preferences before the
 * next read.
 */
package com.quarania.fingerttest.summer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.summer.beans.CurrentRoleInfoBean;
import com.quarania.fingerttest.summer.beans.SummerRole;
import com.quarania.fingerttest.summer.main.spirits.SpiritBean;

import java.util.ArrayList;
import java.util.List;

import mainconfig.MyApp;

public class SputilForSummer
{
    public static String sp_key_first = "sp_key_first";
    public static String sp_key_currentUser = "sp_key_currentUser";
    public static String sp_file_name = "summer";
    public static String sp_key_spirits="sp_key_spirits";

    public static String sp_current_task = "sp_current_task";
   
    /**
     * True until setNotFirst has stored false.
     */
    public static boolean isFirst(){
        return getSp().getBoolean(sp_key_first,true);
    }

    private static SharedPreferences getSp()
    {
        return MyApp.getContext().getSharedPreferences(sp_file_name,Context.MODE_PRIVATE);
    }
    public static void setNotFirst(){
        getSp().edit().putBoolean(sp_key_first,false).commit();
    }
    /**
     * With no stored role, a level-1 role is built, saved and returned, so the first call never
     * yields null; later calls parse the stored JSON and return null if parsing throws.
     */
    public static CurrentRoleInfoBean getCurrentRoleBean(){
        String value = getSp().getString(sp_key_currentUser,"");
        if (TextUtils.isEmpty(value)){
            CurrentRoleInfoBean bean = getInitialUserBean();
            String b = GsonUtils.beanToJson(bean);
            getSp().edit().putString(sp_key_currentUser,b).commit();
            return bean;
        }else{
            try {
                return GsonUtils.jsonToBean(value,CurrentRoleInfoBean.class);
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }
    }

    private static CurrentRoleInfoBean getInitialUserBean()
    {
        CurrentRoleInfoBean bean = new CurrentRoleInfoBean();
        initNewBirth(bean);
        return bean;
    }
    public static void setCurrentUserInfo(CurrentRoleInfoBean bean){
        String b = GsonUtils.beanToJson(bean);
        getSp().edit().putString(sp_key_currentUser,b).commit();
    }
    /**
     * Sets currentBlood to maxBlood() on the stored role and saves it.
     */
    public static void cureSelf()
    {
        CurrentRoleInfoBean bean = getCurrentRoleBean();
        bean.currentBlood = bean.maxBlood();
        setCurrentUserInfo(bean);
    }
    public static void roleDead()
    {
        CurrentRoleInfoBean bean = getCurrentRoleBean();
        bean.dead();
        setCurrentUserInfo(bean);
    }
    /**
     * Starts the next cycle on the stored role: copies start time and name and increments circle;
     * when circle becomes 1 the role goes live, otherwise it waits to be born. Stats are then
     * reset to level 1 before saving.
     */
    public static void newRole(SummerRole summerRole){
        CurrentRoleInfoBean roleBean = getCurrentRoleBean();
        roleBean.circleStartTime = summerRole.circleStartTime;
        roleBean.circle++;
        roleBean.name = summerRole.name;
        if (roleBean.circle == 1){
            roleBean.live();
        }else{
            roleBean.waitToBirth();
        }
        initNewBirth(roleBean);
        roleBean.save();
    }

    /**
     * Resets to level 1 with defense, attack and full blood from LevelInfoUtil, no equipment,
     * dodge 5, and zero gold and experience; name and circle are left as they are.
     */
    private static void initNewBirth(CurrentRoleInfoBean bean)
    {
        bean.level = 1;
        bean.equip = null;
        bean.defense = LevelInfoUtil.getCurrentLevelInitialDefense(bean.level);
        bean.attack = LevelInfoUtil.getCurrentLevelInitialAttack(bean.level);
        bean.currentBlood = LevelInfoUtil.getCurrentLevelMaxBlood(bean.level);
        bean.dodge = 5;
        bean.gold = 0;
        bean.experience = 0;

    }
    /**
     * A missing value or a parse failure both give an empty list, since beans stays the empty list
     * made above.
     */
    public static List<MultiItemEntity> getSpirits(){
        String value = getSp().getString(sp_key_spirits,"");
        List<SpiritBean> beans = new ArrayList<>();
        if (TextUtils.isEmpty(value)){
            return new ArrayList<>();
        }else{
            try {
                beans = GsonUtils.jsonToList(value, SpiritBean.class);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        List<MultiItemEntity> multitems = new ArrayList<>();
        multitems.addAll(beans);
        return multitems;
    }
    /**
     * Same parsing as getSpirits but keeps the SpiritBean type; empty when nothing is stored or
     * parsing throws.
     */
    public static List<SpiritBean> getSpiritsExactly(){
        String value = getSp().getString(sp_key_spirits,"");
        List<SpiritBean> beans = new ArrayList<>();
        if (TextUtils.isEmpty(value)){
            return new ArrayList<>();
        }else{
            try {
                beans = GsonUtils.jsonToList(value, SpiritBean.class);
                return beans;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return beans;
    }
    /**
     * Snapshots the role into a new spirit stamped with the current time in milliseconds, appends
     * it to the stored list and rewrites the whole list.
     */
    public static void addSpirits(CurrentRoleInfoBean bean){
        SpiritBean sp = new SpiritBean();
        sp.spiritTime = System.currentTimeMillis();
        sp.fullData(bean);
        List<SpiritBean> beans = getSpiritsExactly();
        beans.add(sp);
        String value = GsonUtils.listToJson(beans);
        getSp().edit().putString(sp_key_spirits,value).commit();
    }
    public static final String lifeBackModel = "lifeBackModel";
    public static final int lifeBackModel_toCity = 1;
    public static final int lifeBackModel_toCircle = 2;
    /**
     * Defaults to lifeBackModel_toCircle (2) when never set, so isBackToCircle is true until
     * setLifeBackModel stores another value.
     */
    public static int getLifeBackModel(){
        return getSp().getInt(lifeBackModel, SputilForSummer.lifeBackModel_toCircle);
    }
    public static void setLifeBackModel(int model){
        getSp().edit().putInt(lifeBackModel,model).commit();
    }
    public static boolean isBackToCircle(){
        return getLifeBackModel() == lifeBackModel_toCircle;
    }
    /**
     * Returns 0 when sp_current_task was never written.
     */
    public static int getCurrenTask()
    {
        return getSp().getInt(sp_current_task,0);
    }
    
}
