/*
 * Thin wrappers over android.util.Log: i logs under the fixed app tag, d under the caller's tag.
 */
package com.quarania.fingerttest.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "fingerttest";

    public static void i(String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
