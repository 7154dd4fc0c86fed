package com.quarania.fingerttest.utils;

/**
 * Build and channel flags of this build.
 */
public class Constants {
    public static boolean isDebug = false;
    public static boolean isAli = false;
    public static boolean isGooglePlay = false;
    public static boolean isHuawei = false;
    public static boolean isXiaomi = false;
    /** Whether ads are shown; the splash may turn it off. */
    public static boolean showAdd = true;
}
