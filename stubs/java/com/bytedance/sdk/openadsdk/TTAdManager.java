// Stand-in for the Pangle ad SDK's TTAdManager: creates the stand-in TTAdNative loader.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
