package com.quarania.fingerttest.utils;

import android.content.Context;

import mainconfig.MyApp;

public class ContextUtil {

    /** The given context, or the application's once the page has lost its activity. */
    public static Context getContext(Context context) {
        return context != null ? context : MyApp.getContext();
    }
}
