package com.quarania.fingerttest.utils;

/**
 * Ad position ids and the WeChat app id used for ads and mini-programs.
 */
public class PositionId {
    public static final String VIVo_Media_ID = "YOUR_VIVO_MEDIA_ID";
    public static final String VivoSplashId = "YOUR_VIVO_SPLASH_POSITION_ID";
    public static final String wx_appid = "YOUR_WX_APPID";
}
