package com.quarania.fingerttest;

/**
 * Ids of the outside services the app shares to and loads ads from.
 */
public class Constants {
    /** WeChat open platform app id (share to friends and Moments). */
    public static final String WX_APPID = "YOUR_WX_APPID";
    /** kuaiyou (AdView) app id and splash position id, used by the Kotlin ad activities. */
    public static final String ADView_APP_ID = "YOUR_ADVIEW_APP_ID";
    public static final String ADView_Splash_AD_ID = "YOUR_ADVIEW_SPLASH_ID";
}
