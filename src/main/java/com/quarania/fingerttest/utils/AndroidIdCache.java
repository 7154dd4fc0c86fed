/*
 * Reads the device's ANDROID_ID once and keeps it in a static field for every later call.
 */
package com.quarania.fingerttest.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's ANDROID_ID, read once per process.
 */
public class AndroidIdCache {
    private static String androidId;

    public static synchronized String get(Context context) {
        // Synchronized so concurrent first calls do a single lookup. A null result is stored as an
        // empty string, so the lookup is not repeated and callers never receive null.
        if (androidId == null) {
            androidId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId == null) {
                androidId = "";
            }
        }
        return androidId;
    }
}
