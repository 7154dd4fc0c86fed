/*
 * Keeps a nickname, two first-visit flags, and an integer value with its stage in a private
 * SharedPreferences file named "earthHistory", separate from the spName file used by other
 * classes. Each getter reopens the file and returns its default when the key is absent: an empty
 * string for the nickname, true for the flags, 0 for the numbers. Setters overwrite with commit()
 * and do no range checks. The value and the stage are saved by separate calls, so nothing here
 * keeps them consistent with each other.
 */
package com.quarania.fingerttest.utils;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtilForEarthHistory {
    public static String spName = "earthHistory";
    public static String currentNickName = "currentNickName";
    public static String yuanliValue = "yuanliValue";//原力值
    public static String currentYuanliStage = "currentYuanliStage";//当前原力的级别

    public static String getCurrentNickName(Context activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(spName, MODE_PRIVATE);
        return sharedPreferences.getString(currentNickName, "");
    }

    public static void setCurrentNickName(Context activity, String nickName) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putString(currentNickName, nickName).commit();
    }

    /**
     * Both first-visit flags start true and become false only through their setters; no method
     * here sets them back to true.
     */
    public static String isFirstIn = "isFirstIn";

    public static boolean isFirstIn(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        return sharedPreferences.getBoolean(isFirstIn, true);
    }

    public static void setFirstIn(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(isFirstIn, false).commit();
    }

    public static String isFirstInJumpWell = "isFirstInJumpWell";

    public static boolean isFirstInJumpWell(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        return sharedPreferences.getBoolean(isFirstInJumpWell, true);
    }

    public static void setFirstInJumpWell(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(isFirstInJumpWell, false).commit();
    }

    public static void saveYuanli(Context context, int yuanli) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putInt(yuanliValue, yuanli).commit();
    }

    public static int getYuanli(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        return sharedPreferences.getInt(yuanliValue, 0);
    }

    /**
     * Writes its argument to the currentYuanliStage key; getCurrentStage reads it back, 0 when
     * unset.
     */
    public static void setCurrentStage(Context context, int yuanli) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putInt(currentYuanliStage, yuanli).commit();
    }

    public static int getCurrentStage(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        return sharedPreferences.getInt(currentYuanliStage, 0);
    }
}
