/*
 * Keeps one Typeface in a static field, built from the asset on the first call and returned
 * unchanged by every later call.
 */
package com.quarania.fingerttest.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's display font (asset fonts/gkai00mp.ttf), loaded once.
 */
public class TypeFaceUtil {
    private static Typeface typeface;

    public static Typeface getTypeface(Context context) {
        if (typeface == null) {
            // Only the first caller's context is used; later calls ignore their argument.
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/gkai00mp.ttf");
        }
        return typeface;
    }
}
