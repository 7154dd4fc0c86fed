// Stand-in for the kuaiyou (AdView) ad SDK's AdManager: creates the splash and native ad managers.
package com.kuaiyou.open;

public class AdManager {

    public static SpreadManager createSpreadAd() {
        return new SpreadManager();
    }

    public static NativeManager createNativeAd() {
        return new NativeManager();
    }
}
