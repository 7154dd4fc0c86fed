// Stand-in for the kuaiyou (AdView) ad SDK's InitSDKManager: global SDK switches (kept, nothing reads them).
package com.kuaiyou.open;

public class InitSDKManager {

    private static boolean spreadCacheEnable;
    private static boolean downloadControlEnable;
    private static int needConfirmClicked;

    public static void spreadCacheEnable(boolean enable) {
        spreadCacheEnable = enable;
    }

    public static void setDownloadControlEnable(boolean enable) {
        downloadControlEnable = enable;
    }

    public static void needConfirmClicked(int type) {
        needConfirmClicked = type;
    }
}
