/*
 * Reads and writes dig-coal progress in the private "DigCoal" SharedPreferences file: the coal
 * total and its pending increment, energy, shovel type, house level and a day counter. Every
 * method opens the same file through spName and uses the key strings declared beside it. Each
 * write uses commit, so the value is on disk before the method returns.
 */
package com.quarania.fingerttest.fragments.digcoal;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

public class SpUtilForDigCoal {

    public static String spName = "DigCoal";


    public static String jingli = "jingli";
    public static String chanzi = "Chanzi";

    /**
     * Defaults to 1 when no shovel type has been saved.
     */
    public static int getChanziType(Context context){
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getInt(chanzi, 1);
    }

    public static String meitan = "meitan";
    public static String meitanAdd = "meitanAdd";
    /**
     * Adds the previously stored increment to the total, then saves add as the next increment, so
     * the total lags one call behind: with coal 10 and add 5 stored, addCoal(ctx, 3) leaves coal
     * 15 and add 3.
     */
    public static void addCoal(Context context, int add) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        long meitanInt = sharedPreferences.getLong(meitan, 0);
        long meitanAddInt = sharedPreferences.getLong(meitanAdd, 0);
        sharedPreferences.edit().putLong(meitan, meitanInt + meitanAddInt).putLong(meitanAdd, add).commit();
    }

    /**
     * Returns both stored values without changing them; each is 0 when unset.
     */
    public static CoalBean getMeitan(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        long meitanInt = sharedPreferences.getLong(meitan, 0);
        long meitanAddInt = sharedPreferences.getLong(meitanAdd, 0);

        CoalBean coalBean = new CoalBean();
        coalBean.coal = meitanInt;
        coalBean.coalAdd = meitanAddInt;
        return coalBean;
    }

    public static int getJingli(Context context) {

        // Energy defaults to 3 before anything is stored.
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getInt(jingli, 3);
    }

    /**
     * Lowers energy by one and clamps it at 0: from the default 3, three calls reach 0, and
     * further calls keep it at 0.
     */
    public static void reduceJinli(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        int jingliInt = sharedPreferences.getInt(jingli, 3);
        jingliInt = jingliInt - 1;
        if (jingliInt < 0) {
            jingliInt = 0;
        }
        sharedPreferences.edit().putInt(jingli, jingliInt).commit();

    }

    public static String houseType = "houseType";

    public static int getHouseInt(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(houseType, 0);
    }

    /**
     * Overwrites energy with the given total rather than adding to it.
     */
    public static void doAddJingli(FragmentActivity activity, int toalJingli) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(spName, Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(jingli, toalJingli).commit();
    }

    public static String currentDay = "currentDay";

    /**
     * The counter starts at 1, so the first call stores 2.
     */
    public static void addDay(FragmentActivity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(spName, Context.MODE_PRIVATE);
        int day = sharedPreferences.getInt(currentDay, 1);
        sharedPreferences.edit().putInt(currentDay, day + 1).commit();
    }

    public static int getDay(Context context) {

        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getInt(currentDay, 1);
    }



    /**
     * Increments the house level from its default of 0; this method sets no upper bound.
     */
    public static void addHouseInt(FragmentActivity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(spName, Context.MODE_PRIVATE);
        int houseInt = sharedPreferences.getInt(houseType, 0);
        sharedPreferences.edit().putInt(houseType, houseInt + 1).commit();
    }
}
