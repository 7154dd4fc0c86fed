/*
 * Writes info-level logcat messages under one fixed tag so they can be filtered together.
 */
package com.quarania.fingerttest.summer.utils;

import android.util.Log;

public class FtLog {
    private static final String TAG = "summer";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
