/*
 * Saves and reads one nickname string in its own "SeaTwentyOne" SharedPreferences file;
 * getCurrentNickName returns an empty string until setCurrentNickName has stored a value with
 * commit().
 */
package com.quarania.fingerttest.utils;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtilForSeaTwentyOne {
    public static String spName = "SeaTwentyOne";
    public static String currentNickName = "currentNickName";


    public static String getCurrentNickName(Context activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(spName, MODE_PRIVATE);
        return sharedPreferences.getString(currentNickName, "");
    }

    public static void setCurrentNickName(Context activity, String nickName) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(spName, MODE_PRIVATE);
        sharedPreferences.edit().putString(currentNickName, nickName).commit();
    }


}
