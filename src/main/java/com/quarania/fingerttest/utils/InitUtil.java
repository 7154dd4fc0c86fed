package com.quarania.fingerttest.utils;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.quarania.fingerttest.CallbakForSuccess;
import com.quarania.fingerttest.R;

import mainconfig.Config;

/**
 * Starts the ad SDK (Pangle) after the privacy consent and reports the result. The vivo channel
 * starts its own SDK in VivoSplashActivity.
 */
public class InitUtil {
    private static final String CSJ_APP_ID = "YOUR_CSJ_APP_ID";

    public static String channel = Config.currentChannel.name();

    public static void init(Context context, final CallbakForSuccess callback) {
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(CSJ_APP_ID)
                .appName(context.getString(R.string.app_name))
                .useMediation(true)
                .debug(Constants.isDebug)
                .build();
        if (!TTAdSdk.init(context, config)) {
            callback.fail();
            return;
        }
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                callback.initSuccess();
            }

            @Override
            public void fail(int code, String msg) {
                LogUtil.i("InitUtil: ad SDK start failed " + code + " " + msg);
                callback.fail();
            }
        });
    }

    public static boolean isDevelop() {
        return Config.isDevelop();
    }

    /** Whether the reward ads come through the Taku mediation; this build uses Pangle's own. */
    public static boolean isTaku() {
        return false;
    }
}
