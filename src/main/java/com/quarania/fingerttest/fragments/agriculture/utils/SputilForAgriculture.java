/*
 * Stores a first-entry flag under IS_FIRST in a private SharedPreferences file. The file is named
 * by SP_FILE_NAME_Agriculture, and both methods open the same file.
 */
package com.quarania.fingerttest.fragments.agriculture.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SputilForAgriculture {
    public static final String SP_FILE_NAME_Agriculture = "SP_FILE_NAME_Agriculture";
    public static final String IS_FIRST = "IS_FIRST";

    //是否第一次进入
    public static boolean isFirstInAgriculture(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_FILE_NAME_Agriculture, Context.MODE_PRIVATE);
        // A missing key reads as true, so the flag is true until setFirstInAgriculture has been
        // called once.
        return sharedPreferences.getBoolean(IS_FIRST, true);
    }

    //已经不是第一次进入
    public static boolean setFirstInAgriculture(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_FILE_NAME_Agriculture, Context.MODE_PRIVATE);
        // commit writes at once and returns whether the write succeeded. That result is passed
        // back to the caller.
        return sharedPreferences.edit().putBoolean(IS_FIRST, false).commit();
    }

}
