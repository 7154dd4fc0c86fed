/*
 * Reads and writes a few values in the same SharedPreferences file as SharedPreferenceUtil,
 * because spName is identical. leftEggCount and currentStickColorLevel therefore share keys and
 * stored values with that class. isFirstLogin here is the bare key with no version suffix, so it
 * is a separate flag from SharedPreferenceUtil.isFirst. Writes go through commit(), and its result
 * is ignored.
 */
package com.quarania.fingerttest.utils;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;

public class SpForPatientUtil {
    public static String spName = "spName";
    public static String isFirstLogin = "isFirstLogin";

    public static boolean isFirst(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        // True until setFirstLogin stores false under the unversioned key.
        return sharedPreferences.getBoolean(isFirstLogin, true);
    }

    public static void setFirstLogin(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(isFirstLogin, false).commit();
    }


    public static String leftEggCount = "leftEggCount";

    public static void setLeftEggCount(Context context, int left) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putInt(leftEggCount, left).commit();
    }

    public static int getLeftEggCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        // Same key and 10000 default as SharedPreferenceUtil.getLeftEggCount, so both report the
        // same count.
        return sharedPreferences.getInt(leftEggCount, 10000);
    }

    public static String currentStickColorLevel = "currentStickColorLevel";

    public static int getLipStickColorLevel(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        return sharedPreferences.getInt(currentStickColorLevel, 0);
    }

    public static void setLipStickColorCurrentLevel(Context context, int level) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putInt(currentStickColorLevel, level).commit();
    }

    public static String currentBabyName = "currentBabyName";

    /**
     * Returns the stored String as a CharSequence, or an empty string when unset.
     */
    public static CharSequence getcurrentBabyName(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, MODE_PRIVATE);
        return sharedPreferences.getString(currentBabyName, "");

    }


}
